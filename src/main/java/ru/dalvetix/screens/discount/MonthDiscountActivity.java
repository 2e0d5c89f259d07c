/*
 * Shows a month calendar fragment for one master's discount and closes with RESULT_OK when a local
 * broadcast with the matching action arrives. onCreate builds a SlotScheduler from the master and
 * discount ids in the intent and gives the fragment the discount end date as an argument. The
 * receiver is registered only between onResume and onPause.
 */
package ru.dalvetix.screens.discount;

import android.app.ActionBar;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.FragmentManager;

import app.ui5.BaseActivity;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.ui.calendar.MonthDiscountFragment;

import java.util.Date;

import ru.dalvetix.client.R;

import app.slots2.SlotScheduler;

public class MonthDiscountActivity extends BaseActivity {
    public SlotScheduler discountPresenter;
    public FragmentManager fragmentManager;
    public MonthDiscountFragment calendarFragment;
    public BroadcastReceiver discountChangedReceiver;

    public MonthDiscountActivity() {
        this.fragmentManager = this.getSupportFragmentManager();
        this.discountChangedReceiver = new BroadcastReceiver() {
            @Override
            public final void onReceive(final Context context, final Intent intent) {
                // On the matching action the screen returns -1, RESULT_OK, to its caller and
                // finishes.
                if (intent.getAction().equalsIgnoreCase("evtdchngd")) {
                    MonthDiscountActivity.this.setResult(-1, new Intent());
                    MonthDiscountActivity.this.finish();
                }
            }
        };
    }

    @Override
    public final int getLayoutId() { return R.layout.activity_month_customer; }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem menuItem) {
        // Only Up is handled here; every other item goes to BaseActivity.
        if (menuItem.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem);
        }
        this.finish();
        return true;
    }

    @Override
    public final void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        final ActionBar actionBar = this.getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
        }
        // If an id is missing from the intent, it defaults to 0.
        this.discountPresenter = new SlotScheduler(this, this.getIntent().getIntExtra("ThreeDaysDiscountActivity.EXTRA_MASTER_ID", 0), this.getIntent().getIntExtra("ThreeDaysDiscountActivity.EXTRA_DISCOUNT_ID", 0));
        // A missing end date gives 0L, the epoch, which is passed on as raw milliseconds.
        final Date date = new Date(this.getIntent().getLongExtra("ThreeDaysDiscountActivity.EXTRA_DISCOUNT_END_DATE", 0L));
        this.calendarFragment = new MonthDiscountFragment();
        final Bundle arguments = new Bundle();
        arguments.putLong("CalendarMonthDiscountFragment.ARG_DISCOUNT_END_DATE", date.getTime());
        this.calendarFragment.setArguments(arguments);
        final FragmentManager fragmentManager = this.fragmentManager;
        final androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
        // replace puts the calendar fragment into the container in place of what it holds;
        // onCreate runs this again on every recreation.
        transaction.replace(R.id.activity_month_container, this.calendarFragment, null);
        transaction.commit();
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Paired with registration in onResume, so a broadcast that arrives while the screen is
        // paused does not close it.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.discountChangedReceiver);
    }

    @Override
    public final void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(this).registerReceiver(this.discountChangedReceiver, new IntentFilter("evtdchngd"));
    }
}
