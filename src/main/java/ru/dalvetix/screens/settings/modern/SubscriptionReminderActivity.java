/*
 * Shows a fixed trial reminder on the shared notification layout, with a coloured circular
 * background that starts hidden and is handled by a posted task. The title and top area both leave
 * through animateOut, while the button and header get their own click handlers. Back presses are
 * swallowed, so the back key does not close this screen. Font scale is pinned to 1.0.
 */
package ru.dalvetix.screens.settings.modern;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;


import base.AppSetup;
import base.BaseActivity;

import ru.dalvetix.ui.ClickHandler;

import app.ui.listeners2.MultiActionClickListener;

import ru.dalvetix.client.R;
import ru.dalvetix.screens.settings.modern.view.CircleBackgroundLinearLayout;

import app.session.DispatchRunnable;

public class SubscriptionReminderActivity extends BaseActivity {

    public CircleBackgroundLinearLayout backgroundLinearLayout;
    public TextView titleView;
    public TextView textMessageView;
    public TextView skipView;
    public TextView buttonView;
    public TextView headerView;

    @Override
    public final void attachBaseContext(Context newBase) {
        // Uses a copy of the configuration with fontScale 1.0, so the system font size does not
        // change this layout.
        Configuration config = new Configuration(newBase.getResources().getConfiguration());
        config.fontScale = 1.0f;
        Context context = newBase.createConfigurationContext(config);
        super.attachBaseContext(context);
    }

    /** The header does what the screen's button does. */
    public final void onActionClick() {
        buttonView.performClick();
    }

    /**
     * The title and top area call this; the background collapses and receives the follow-up task.
     */
    public final void animateOut() {
        backgroundLinearLayout.collapse(new app.payment2.DispatchRunnable(this, 11));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppSetup.init();
        setContentView(R.layout.activity_notification_info);

        backgroundLinearLayout = findViewById(R.id.root);
        // Stays hidden until the posted task runs on the UI thread after onCreate returns.
        backgroundLinearLayout.setVisibility(View.INVISIBLE);
        backgroundLinearLayout.post(new DispatchRunnable(this, 6));
        backgroundLinearLayout.setCircleColor(0xfffd4e68);

        titleView = findViewById(R.id.title);
        textMessageView = findViewById(R.id.text);
        skipView = findViewById(R.id.skip);
        buttonView = findViewById(R.id.button);
        headerView = findViewById(R.id.header);

        // A null typeface puts these views on the default typeface.
        titleView.setTypeface(null);
        textMessageView.setTypeface(null);
        skipView.setTypeface(null);
        buttonView.setTypeface(null);
        headerView.setOnClickListener(new MultiActionClickListener(this, 22));

        titleView.setText(R.string.new_notification_trial_title);
        textMessageView.setText(R.string.new_notification_trial_text);
        // There is no skip option. The message and button are fixed, unlike the server SMS screen,
        // which picks them by balance.
        skipView.setVisibility(View.GONE);
        buttonView.setText(R.string.new_notification_trial_button);
        buttonView.setOnClickListener(new ClickHandler(this, 22));

        View.OnClickListener onClickListener = v -> animateOut();

        titleView.setOnClickListener(onClickListener);
        findViewById(R.id.top).setOnClickListener(onClickListener);
    }

    // Back navigation is ignored on this screen.
    @Override
    public final void onBackPressed() {
    }

}
