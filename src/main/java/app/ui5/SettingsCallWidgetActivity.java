/*
 * Call window settings screen. A master switch turns sending on or off through
 * SmsFeatureController, and two sub-switches choose panel and notification display. The
 * sub-switches are read from and saved to the "salon_preferences" SharedPreferences. Turning the
 * master switch on goes through FeatureGate, where CallPanelRunnable applies the change after the
 * check; turning it off applies at once. onStop saves both sub-switches and resets the controller.
 */
package app.ui5;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;

import app.paywall.control.FeatureGate;
import app.sms.SmsFeatureController;
import logging.AppLogger;
import ru.dalvetix.client.R;
import ru.dalvetix.screens.BaseOfflineActivity;

public final class SettingsCallWidgetActivity extends BaseOfflineActivity {

    /**
     * Created in onCreate. It supplies the master switch's initial state, is written by the switch
     * listener and by CallPanelRunnable, and is reset in onStop.
     */
    public SmsFeatureController callWidgetSettings;

    public Switch callWidgetSwitch;

    public LinearLayout settingsLayout;

    public Switch callPanelSwitch;

    public Switch callNotificationSwitch;

    /**
     * Kept in a field so CallPanelRunnable can reach this activity through the listener's outer
     * reference.
     */
    public CallWidgetSwitchListener callWidgetListener;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must exist before the isSending and isReady checks below and before the master switch
        // reads isEnabled.
        callWidgetSettings = new SmsFeatureController(this);
        setContentView(R.layout.activity_settings_call_widget);
        ensureAppStarted();

        setupActionBar(getString(R.string.settings_call_window));

        // If sending is on but the controller is not ready yet, a ScreenTask with code 14 is
        // queued until the controller reports ready.
        if (callWidgetSettings.isSending() && !callWidgetSettings.isReady()) {
            SmsFeatureController smsSettings = callWidgetSettings;
            Runnable runnable = new androidx.activity.ScreenTask(this, 14);
            smsSettings.runWhenReady(runnable);
        }

        callWidgetSwitch = (Switch) findViewById(R.id.call_widget_switch);
        settingsLayout = (LinearLayout) findView(R.id.settings_layout);
        callPanelSwitch = (Switch) findView(R.id.call_panel_switch);
        callNotificationSwitch = (Switch) findView(R.id.call_notification_switch);

        // Defaults are panel on and notification off, so on first launch the panel is selected.
        // These keys are the ones onStop writes.
        boolean isCallPanelEnabled = getSharedPreferences("salon_preferences", 0)
                .getBoolean("SmsAppSettings.KEY_IS_CALL_PANEL_ENABLED", true);
        boolean isCallNotificationEnabled = getSharedPreferences("salon_preferences", 0)
                .getBoolean("SmsAppSettings.KEY_IS_CALL_NOTIFICATION_ENABLED", false);
        callPanelSwitch.setChecked(isCallPanelEnabled);
        callNotificationSwitch.setChecked(isCallNotificationEnabled);

        // Attached after setChecked, so restoring the saved state does not trigger it. Turning the
        // panel off while notification is off forces notification on, which keeps at least one of
        // the two enabled.
        callPanelSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked && !callNotificationSwitch.isChecked()) {
                    // This fires the notification listener with true, and that listener acts only
                    // on false, so the two listeners cannot bounce each other.
                    callNotificationSwitch.setChecked(true);
                }
            }
        });

        // Mirror of the panel rule: for example, with the panel off, switching notification off
        // turns the panel back on.
        callNotificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked && !callPanelSwitch.isChecked()) {
                    callPanelSwitch.setChecked(true);
                }
            }
        });

        // Set before the listener is attached on the next lines, so opening the screen never runs
        // the feature check.
        callWidgetSwitch.setChecked(callWidgetSettings.isEnabled());
        settingsLayout.setVisibility(callWidgetSwitch.isChecked() ? View.VISIBLE : View.GONE);

        callWidgetListener = new CallWidgetSwitchListener();
        callWidgetSwitch.setOnCheckedChangeListener(callWidgetListener);
    }

    /**
     * Включает панель звонков через проверку доступности функции, выключает — сразу.
     */
    public final class CallWidgetSwitchListener implements CompoundButton.OnCheckedChangeListener {
        public final SettingsCallWidgetActivity outer = SettingsCallWidgetActivity.this;

        @Override
        public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The sub-settings follow the switch at once, whatever the result of the feature
            // check.
            settingsLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);

            if (isChecked) {
                AppLogger.instance.d(SettingsCallWidgetActivity.class.getSimpleName(),
                        "switching on call panel...");
                // Sending is not set here. The gate receives CallPanelRunnable, which writes
                // isChecked to the controller, and an ActivityTaskRunner with code 16.
                FeatureGate.checkFeature(SettingsCallWidgetActivity.this, "call_panel",
                        new CallPanelRunnable(this, isChecked), new androidx.activity.ActivityTaskRunner(this, 16));
            } else {
                // Switching off needs no feature check, so sending is cleared at once.
                callWidgetSettings.setSending(isChecked);
            }
        }
    }

    @Override
    public final void onStop() {
        boolean isCallPanelEnabledPrev = getSharedPreferences("salon_preferences", 0)
                .getBoolean("SmsAppSettings.KEY_IS_CALL_PANEL_ENABLED", true);
        boolean isCallNotificationEnabledPrev = getSharedPreferences("salon_preferences", 0)
                .getBoolean("SmsAppSettings.KEY_IS_CALL_NOTIFICATION_ENABLED", false);

        // The switch states are saved on every stop, whether or not they changed. commit writes
        // synchronously, so the values are on disk before the controller is reset.
        boolean isCallPanelEnabled = callPanelSwitch.isChecked();
        boolean isCallNotificationEnabled = callNotificationSwitch.isChecked();
        getSharedPreferences("salon_preferences", 0).edit()
                .putBoolean("SmsAppSettings.KEY_IS_CALL_NOTIFICATION_ENABLED", isCallNotificationEnabled)
                .putBoolean("SmsAppSettings.KEY_IS_CALL_PANEL_ENABLED", isCallPanelEnabled)
                .commit();

        // Reset runs before super.onStop, while the activity is still in its stopping callback.
        callWidgetSettings.reset();
        super.onStop();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's home button closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
