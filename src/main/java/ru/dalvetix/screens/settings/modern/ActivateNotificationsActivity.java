/*
 * Shows a full-screen prompt to switch notifications on. onCreate inflates the layout, makes the
 * circle-backed root invisible, posts a runnable to it, fills the texts and wires the listeners.
 * Taps on the title or the top area call revealCircle, which starts the root's collapse.
 * attachBaseContext pins the font scale so this screen's text sizes do not follow the system
 * setting.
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

public class ActivateNotificationsActivity extends BaseActivity {
    public static final int ZERO = 0;

    static {
        ActivateNotificationsActivity.class.toString();
    }

    public CircleBackgroundLinearLayout rootLayout;
    public TextView titleView;
    public TextView bodyView;
    public TextView skipView;
    public TextView buttonView;
    public TextView headerView;

    /**
     * Passes the collapse call a dispatch runnable built around this activity; the title and the
     * top view both route here.
     */
    public final void revealCircle() {
        rootLayout.collapse(new app.payment2.DispatchRunnable(this, 6));
    }

    /** The header does what the screen's button does. */
    public final void onActionClick() {
        buttonView.performClick();
    }

    @Override
    public final void attachBaseContext(Context newBase) {
        // Works on a copy, so the incoming context's configuration stays untouched. With fontScale
        // at 1.0, a system setting of 1.3 no longer enlarges sp-sized text by 30 percent.
        final Configuration overrideConfiguration = new Configuration(newBase.getResources().getConfiguration());
        overrideConfiguration.fontScale = 1.0f;
        super.attachBaseContext(newBase.createConfigurationContext(overrideConfiguration));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppSetup.prepare();
        setContentView(R.layout.activity_notification_info);
        final CircleBackgroundLinearLayout rootView = (CircleBackgroundLinearLayout) findViewById(R.id.root);
        rootLayout = rootView;

        // INVISIBLE keeps the root's space in the layout. post defers the runnable until after
        // onCreate returns and the view is attached, so it runs on a laid-out view.
        rootView.setVisibility(View.INVISIBLE);
        rootView.post(new DispatchRunnable(this, 3));

        rootView.setCircleColor(0xFF18AC2F);

        titleView = (TextView) findViewById(R.id.title);
        bodyView = (TextView) findViewById(R.id.text);
        skipView = (TextView) findViewById(R.id.skip);
        buttonView = (TextView) findViewById(R.id.button);
        headerView = (TextView) findViewById(R.id.header);

        // A null typeface makes each of these views use the platform default.
        titleView.setTypeface(null);
        bodyView.setTypeface(null);
        skipView.setTypeface(null);
        buttonView.setTypeface(null);

        headerView.setOnClickListener(new MultiActionClickListener(this, 16));

        titleView.setText(R.string.new_notification_activate_title);
        bodyView.setText(R.string.new_notification_activate_text);
        // With skip gone, the screen offers only the button, the header and the two close targets.
        skipView.setVisibility(View.GONE);
        buttonView.setText(R.string.new_notification_activate_button);

        buttonView.setOnClickListener(new ClickHandler(this, 17));

        // One listener instance serves both close targets.
        final View.OnClickListener onCloseListener = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                revealCircle();
            }
        };
        titleView.setOnClickListener(onCloseListener);
        findViewById(R.id.top).setOnClickListener(onCloseListener);
    }

    @Override
    public final void onBackPressed() {
        // do not allow to close this activity by back button
    }
}
