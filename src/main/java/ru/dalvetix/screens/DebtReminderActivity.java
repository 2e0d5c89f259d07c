/*
 * Tells the user a debt is unpaid and offers pay and contact-us buttons, each wired to a click
 * listener built with this activity and the argument 1; the home button finishes the screen and
 * still hands the item to the superclass.
 */
package ru.dalvetix.screens;

import android.os.Bundle;
import android.view.MenuItem;

import app.click.ClickDispatcher;

import ru.dalvetix.client.R;

public class DebtReminderActivity extends BaseOfflineActivity {

    public static final int DEFAULT_MODE = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupActionBar(getString(R.string.debt_not_paid));
        setContentView(R.layout.activity_debt_reminder);

        findViewById(R.id.debt_pay).setOnClickListener(
                new com.google.android.material.datepicker.MultiPurposeClickListener(this, 1));

        // Кнопка «Связаться с нами»
        findViewById(R.id.debt_contact_us).setOnClickListener(new ClickDispatcher(this, 1));
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }
}
