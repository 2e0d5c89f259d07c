/*
 * Shows a quick menu fragment and turns its clicks into navigation: add an event, open
 * ContactActivity with no extras (its create form), or show events in MainActivity. The close
 * button also returns to MainActivity with FLAG_ACTIVITY_CLEAR_TOP. Every handled click finishes
 * this activity, and clicks on other ids are ignored.
 */
package ru.dalvetix.screens;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import app.ui4.CustomerMenuFragment;

import ru.dalvetix.client.R;

public class CustomerQuickMenuActivity extends BaseOfflineActivity implements View.OnClickListener {

    public CustomerMenuFragment quickMenuPresenter;

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id != R.id.close) {
            switch (id) {
                case R.id.ll_add_event:
                    startActivity(new Intent(this, SessionActivity.class).putExtra("new", true));
                    break;
                case R.id.ll_add_master:
                    startActivity(new Intent(this, ContactActivity.class));
                    break;
                case R.id.ll_show_events:
                    // FLAG_ACTIVITY_CLEAR_TOP brings an existing MainActivity forward and removes
                    // the activities above it.
                    Intent intent = new Intent(this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    break;
                // Unknown ids return before finish, so the menu stays open.
                default:
                    return;
            }
            finish();
            return;
        }
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_menu);
        CustomerMenuFragment menuFragment = new CustomerMenuFragment();
        this.quickMenuPresenter = menuFragment;
        // The fragment reports item clicks back to this activity's onClick.
        menuFragment.itemClickListener = this;
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        transaction.replace(R.id.container, this.quickMenuPresenter, null);
        transaction.commit();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        this.quickMenuPresenter = null;
    }
}
