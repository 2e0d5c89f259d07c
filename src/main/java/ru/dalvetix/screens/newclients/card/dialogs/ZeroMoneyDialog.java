/*
 * Shows a standalone dialog screen, built like AbstractInfoDialog but with a fixed layout, that
 * displays a zero amount in the current master's currency. onCreate hides the root until a posted
 * task runs, fades the amount block in over 200 ms, and makes the amount field clickable but not
 * editable. Back fades that block out over 100 ms while the root background collapses and hands
 * over a task to run afterwards.
 */
package ru.dalvetix.screens.newclients.card.dialogs;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.ActivityTaskRunner;
import androidx.activity.DeferredTaskRunner;

import base.AppSetup;
import base.BaseActivity;

import app.click.ClickDispatcher;

import ru.dalvetix.client.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.screens.settings.modern.view.CircleBackgroundLinearLayout;

import smsstatus.ClickHandler;

public class ZeroMoneyDialog extends BaseActivity {
    public static final int ZERO_VALUE = 0;
    public static final int SCREEN_ID = 0;

    public CircleBackgroundLinearLayout circleBackground;
    public TextView titleText;
    public TextView bodyText;
    public View moneyLayout;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppSetup.init();

        setContentView(R.layout.activity_new_client_zero_cost);

        // Hidden until the task posted below runs on the UI thread after onCreate returns.
        circleBackground = findViewById(R.id.root);
        circleBackground.setVisibility(View.INVISIBLE);

        circleBackground.post(new DeferredTaskRunner(ZeroMoneyDialog.this, 25));

        circleBackground.setCircleColor(0xFFFD4E68);

        titleText = findViewById(com.facebook.R.id.title);
        bodyText = findViewById(com.facebook.R.id.text);

        titleText.setTypeface(null);
        bodyText.setTypeface(null);

        findViewById(com.facebook.R.id.top).setOnClickListener(new com.google.android.material.datepicker.MultiPurposeClickListener(ZeroMoneyDialog.this, 26));
        findViewById(R.id.reject).setOnClickListener(new ClickDispatcher(ZeroMoneyDialog.this, 27));

        circleBackground.setBackgroundColor(Color.TRANSPARENT);
        TextView money_value = findViewById(R.id.money_value);
        TextView currency = findViewById(R.id.currency);

        // Only a hint is set, so the field's text stays empty and the padded zero appears as the
        // hint.
        money_value.setHint("    0");
        // Requires GlobalData to hold a current master with a currency. A null anywhere along that
        // chain throws here.
        currency.setText(GlobalData.getInstance().getCurrentMaster().getCurrency().name);

        moneyLayout = findViewById(R.id.money_layout);
        // Starting at alpha 0 and animating to 1 over 200 ms fades the amount block in.
        moneyLayout.setAlpha(0.0f);
        moneyLayout.animate().alpha(1.0f).setDuration(200).start();
        moneyLayout.setOnClickListener(new app.listeners2.ClickDispatcher(ZeroMoneyDialog.this, 19));

        // The amount field only reacts to clicks; typing is disabled.
        EditText moneyValue = moneyLayout.findViewById(R.id.money_value);
        // With a null key listener and no focus in either mode the soft keyboard stays closed, so
        // a tap reaches the click listener set below instead of starting an edit.
        moneyValue.setKeyListener(null);
        moneyValue.setFocusable(false);
        moneyValue.setFocusableInTouchMode(false);
        moneyValue.setOnClickListener(new ClickHandler(ZeroMoneyDialog.this, 16));
    }

    @Override
    public final void attachBaseContext(Context base) {
        // Copying the configuration and forcing fontScale to 1.0 keeps the system font size
        // setting from enlarging this screen's text.
        Configuration configuration = new Configuration(base.getResources().getConfiguration());
        configuration.fontScale = 1.0f;
        super.attachBaseContext(base.createConfigurationContext(configuration));
    }

    @Override
    public final void onBackPressed() {
        // The 100 ms fade-out runs alongside the collapse. Back does not finish directly here;
        // that is left to the task passed to collapse.
        moneyLayout.animate().alpha(0.0f).setDuration(100).start();
        circleBackground.collapse(new ActivityTaskRunner(ZeroMoneyDialog.this, 25));
    }
}
