/*
 * Shows a full-screen notice about server-sent SMS whose message and button text depend on whether
 * the current user's account balance is positive or unset. onCreate fills the shared notification
 * layout, picks the texts through hasBalance, and wires the title and top area to animateOut,
 * which collapses the circular background. When a result for request code 4093 comes back, the
 * user is fetched again, and the texts can switch to the non-empty variants. Font scale is pinned
 * to 1.0 for the whole screen.
 */
package ru.dalvetix.screens.settings.modern;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;


import app.api.callbacks.CustomerApi;

import app.SalonApp;

import base.AppSetup;
import base.BaseActivity;

import ru.dalvetix.ui.ClickHandler;

import java.math.BigDecimal;

import app.ui.listeners2.MultiActionClickListener;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.client.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.User;
import ru.dalvetix.screens.settings.modern.view.CircleBackgroundLinearLayout;

import app.session.DispatchRunnable;

import utils.AppUtils;

public class ServerSmsActivationActivity extends BaseActivity {

    public CircleBackgroundLinearLayout backgroundLinearLayout;
    public TextView titleView;
    public TextView textMessageView;
    public TextView skipView;
    public TextView buttonView;
    public TextView headerView;

    @Override
    public final void attachBaseContext(Context newBase) {
        // Works on a copy of the incoming configuration rather than editing it, and forces
        // fontScale to 1.0 so the system font size setting does not enlarge this layout.
        Configuration config = new Configuration(newBase.getResources().getConfiguration());
        config.fontScale = 1.0f;
        Context context = newBase.createConfigurationContext(config);
        super.attachBaseContext(context);
    }

    /**
     * Returns true when the stored balance is null or above zero. A balance of exactly 0 returns
     * false, because BigDecimal.ZERO.compareTo(0) is 0, which is not negative. It reads the user
     * held in GlobalData, so that user must already be set.
     */
    public final boolean hasBalance() {
        if (GlobalData.getInstance().getCurrentUser().account_balance == null) {
            return true;
        } else {
            return (BigDecimal.ZERO.compareTo(GlobalData.getInstance().getCurrentUser().account_balance) < 0);
        }
    }

    /**
     * Both the title and the top area call this to leave the screen through the background's
     * collapse.
     */
    public final void animateOut() {
        backgroundLinearLayout.collapse(new app.payment2.DispatchRunnable(this, 10));
    }

    /** The header does what the screen's button does. */
    public final void onActionClick() {
        buttonView.performClick();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result for request code 4093 is handled; other codes go to the base class
        // alone.
        if (requestCode == 4093) {
            // Registers this screen as the app's current activity and clears the loading indicator
            // before the refresh.
            SalonApp.instance.activity = this;
            AppUtils.setLoading(false);

            // On success the check uses hasBalance, which reads GlobalData rather than the user
            // argument, and can only switch to the non-empty texts, never back. A failure leaves
            // the screen unchanged.
            CustomerApi.getInstance().getMeMaster(new Callback<User>() {
                @Override
                public void success(User user, Response response) {
                    if (hasBalance()) {
                        textMessageView.setText(R.string.new_notification_server_sms_balance_not_empty);
                        buttonView.setText(R.string.new_notification_server_sms_balance_not_empty_button);
                    }
                }

                @Override
                public void failure(RetrofitError error) {

                }
            }, false);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppSetup.init();
        setContentView(R.layout.activity_notification_info);

        backgroundLinearLayout = findViewById(R.id.root);
        // The root starts invisible; the posted task runs later on the UI thread, after onCreate
        // returns.
        backgroundLinearLayout.setVisibility(View.INVISIBLE);
        backgroundLinearLayout.post(new DispatchRunnable(this, 5));
        backgroundLinearLayout.setCircleColor(0xff18ac2f);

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
        headerView.setOnClickListener(new MultiActionClickListener(this, 21));

        titleView.setText(R.string.new_notification_trial_title);
        // The balance is evaluated once so that the message and the button always agree.
        boolean hasBalance = hasBalance();
        textMessageView.setText(hasBalance ? R.string.new_notification_server_sms_balance_not_empty :
                R.string.new_notification_server_sms_balance_empty);
        skipView.setVisibility(View.GONE);
        buttonView.setText(hasBalance ? R.string.new_notification_server_sms_balance_not_empty_button :
                R.string.new_notification_server_sms_balance_empty_button);
        buttonView.setOnClickListener(new ClickHandler(this, 21));

        View.OnClickListener onClickListener = v -> animateOut();

        titleView.setOnClickListener(onClickListener);
        findViewById(R.id.top).setOnClickListener(onClickListener);
    }
}
