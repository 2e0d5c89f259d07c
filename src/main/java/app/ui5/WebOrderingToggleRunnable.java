/*
 * Sends the web ordering setting to the server once a change is confirmed. The setting goes as a
 * "true" or "false" string, and the reply is handled by the enclosing settings activity's update
 * callback.
 */
package app.ui5;

import java.util.Objects;

import app.api.callbacks.CustomerApi;
import ru.dalvetix.screens.SettingsMasterWebOrderingActivity;

public final class WebOrderingToggleRunnable implements Runnable {

    public final SettingsMasterWebOrderingActivity.WebOrderingListener activity;

    public final boolean enabled;

    public WebOrderingToggleRunnable(SettingsMasterWebOrderingActivity.WebOrderingListener activity, boolean enabled) {
        this.activity = activity;
        this.enabled = enabled;
    }

    @Override
    public final void run() {
        SettingsMasterWebOrderingActivity.WebOrderingListener activity = this.activity;
        boolean enabled = this.enabled;
        // Throws before any request if the listener is null.
        Objects.requireNonNull(activity);
        // The flag is sent as text, so the server receives the literal string "true" or "false"
        // for is_web_ordering.
        CustomerApi.getInstance().updateMasterField("is_web_ordering", enabled ? "true" : "false",
                activity.this$0.updateCallback);
    }
}
