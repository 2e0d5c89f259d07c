/*
 * Shows ConnectivityMonitor's offline-mode flag on one switch and writes the user's changes back
 * to it. Turning it off writes false at once. Turning it on goes through FeatureGate's
 * "offline_mode" check, whose grant action writes true and whose other path is an
 * ActivityTaskRunner built from the listener.
 */
package ru.dalvetix.screens;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.CompoundButton;
import android.widget.Switch;

import app.connectivity.ConnectivityMonitor;
import app.paywall.control.FeatureGate;
import ru.dalvetix.client.R;

/**
 * The offline mode setting: one switch. Switching it on is a paid feature, so the check runs
 * first and a refusal turns the switch back off.
 */
public class SettingsOfflineModeActivity extends BaseOfflineActivity {
    public static final int DEFAULT_VALUE = 0;

    public Views views;

    /**
     * Looked up once in onCreate, after setContentView. The listener gets the same holder.
     */
    public static final class Views {
        public final Switch offlineSwitch;

        public Views(SettingsOfflineModeActivity activity) {
            offlineSwitch = activity.findViewById(R.id.offline_switch);
        }
    }

    /**
     * While active is false (the screen sets the switch itself) changes are not acted on.
     */
    public final class OfflineSwitchListener implements CompoundButton.OnCheckedChangeListener {
        public boolean active = true;
        public final Views views;

        public OfflineSwitchListener(Views views) {
            this.views = views;
        }

        @Override
        public void onCheckedChanged(CompoundButton button, boolean checked) {
            if (!active) {
                return;
            }
            if (checked) {
                // The monitor is set to true only through the grant action, not by the flip
                // itself.
                FeatureGate.gate.checkActivityFeature(SettingsOfflineModeActivity.this, "offline_mode",
                        () -> ConnectivityMonitor.instance.setOfflineModeEnabled(true),
                        new androidx.activity.ActivityTaskRunner(this, 17));
            } else {
                // Turning off is never gated.
                ConnectivityMonitor.instance.setOfflineModeEnabled(false);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_offline_mode);
        setupActionBar(getString(R.string.settings_offline_mode));
        views = new Views(this);
        // The stored state is applied before the listener is attached, so opening the screen
        // starts no feature check.
        views.offlineSwitch.setChecked(ConnectivityMonitor.instance.isOfflineModeEnabled());
        views.offlineSwitch.setOnCheckedChangeListener(new OfflineSwitchListener(views));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow just closes the screen; nothing is saved here.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
