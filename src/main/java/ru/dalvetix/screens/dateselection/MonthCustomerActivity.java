/*
 * Hosts a month calendar for picking a day and forwards the contact, master, event, duration and
 * service ids from the launching intent to the calendar fragment. When a local broadcast with
 * action "evtdchngd" arrives, the receiver stores that day in GlobalData. With no contact it
 * finishes with RESULT_OK; otherwise it asks CustomerApi for that day's free slots and passes a
 * MonthSelectionCallback bound to this activity. The receiver is registered in onResume and
 * unregistered in onPause, so date changes are handled only while the activity is in the
 * foreground.
 */
package ru.dalvetix.screens.dateselection;

import android.app.ActionBar;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import app.api.callbacks.CustomerApi;
import app.ui5.BaseActivity;
import app.clicks.CalendarMonthFragment;
import app.clicks.MonthSelectionCallback;

import ru.dalvetix.client.R;
import ru.dalvetix.model.GlobalData;

public class MonthCustomerActivity extends BaseActivity  {

    /**
     * -1 is the default when the intent has no "contact_id", and the receiver branches on it to
     * decide between finishing at once and querying free slots.
     */
    public int contactId = -1;
    public int masterId = -1;
    public ArrayList<Integer> serviceIds;
    public float duration = 0.0F;
    public int eventId = -1;

    public CalendarMonthFragment calendarFragment;

    /**
     * Obtained when the activity object is constructed, before onCreate runs, and used once in
     * onCreate to place the calendar fragment.
     */
    public FragmentManager fragmentManager = getSupportFragmentManager();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contactId     = getIntent().getIntExtra("contact_id", -1);
        masterId  = getIntent().getIntExtra("master_id", -1);
        serviceIds    = getIntent().getIntegerArrayListExtra("services");
        duration = 0;
        if(getIntent().hasExtra("duration"))
            duration  = getIntent().getFloatExtra("duration", 0.0F);
        eventId = getIntent().getIntExtra("event_id", -1);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
        }
        // The fragment receives the same ids as this activity, plus "disable_past" set to true.
        calendarFragment = new CalendarMonthFragment();
        Bundle b = new Bundle();
        b.putBoolean("disable_past", true);
        b.putInt("contact_id", contactId);
        b.putInt("event_id", eventId);
        b.putFloat("duration", duration);
        b.putInt("master_id", masterId);
        b.putIntegerArrayList("services", serviceIds);
        calendarFragment.setArguments(b);
        FragmentTransaction fragTransaction = fragmentManager.beginTransaction();
        fragTransaction.replace(R.id.activity_month_container, calendarFragment, null);
        fragTransaction.commit();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Finishing without setResult leaves the result at RESULT_CANCELED, which the caller
        // treats as "nothing chosen".
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_month_customer;
    }

    public BroadcastReceiver changeReceiver = new BroadcastReceiver() {

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("evtdchngd")) {
                Calendar food = Calendar.getInstance();
                // Any missing extra falls back to today's value, and month is zero-based as in
                // Calendar.MONTH. For example, a broadcast carrying only day 15 selects the 15th
                // of the current month and year.
                int day  = intent.getIntExtra("day",   food.get(Calendar.DAY_OF_MONTH));
                int month = intent.getIntExtra("month", food.get(Calendar.MONTH));
                int year = intent.getIntExtra("year",  food.get(Calendar.YEAR));
                Calendar calendar = Calendar.getInstance();
                // Only the date fields are set, so the stored calendar keeps the current time of
                // day.
                calendar.set(year, month, day);
                GlobalData.getInstance().setSelectedDate(calendar);

                // without a contact the chosen date is returned directly
                if (contactId == -1) {
                    Intent resultIntent;
                    resultIntent = new Intent();
                    // The result intent carries no extras, so the caller reads the chosen day back
                    // from GlobalData.
                    MonthCustomerActivity.this.setResult(Activity.RESULT_OK, resultIntent);
                    MonthCustomerActivity.this.finish();
                }
                else {
                    int contactId = MonthCustomerActivity.this.contactId;
                    // This reads back the day stored just above in GlobalData.
                    Date dateForRange = GlobalData.getInstance().getSelectedDate();
                    float durationForRange = MonthCustomerActivity.this.duration;
                    CustomerApi.getInstance()
                            .getFreeSlotsByDuration(contactId,
                                    MonthCustomerActivity.this.eventId,
                                    dateForRange,
                                    durationForRange,
                                    MonthCustomerActivity.this.serviceIds,
                                    new MonthSelectionCallback(MonthCustomerActivity.this));
                }

            }
        }
    };

    @Override
    public final void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this)
                .unregisterReceiver(changeReceiver);
    }

    @Override
    public final void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter("evtdchngd");
        // This registration is paired with unregisterReceiver in onPause, so each resume registers
        // the receiver once again.
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(changeReceiver, intentFilter);
    }
}
