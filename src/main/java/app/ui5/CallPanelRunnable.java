/*
 * Runs once the call_panel feature check in SettingsCallWidgetActivity succeeds. It logs the event
 * and then writes the saved switch state into the activity's SmsFeatureController.
 */
package app.ui5;

import java.util.Objects;

import logging.AppLogger;

public final class CallPanelRunnable implements Runnable {

    public final SettingsCallWidgetActivity.CallWidgetSwitchListener panelListener;

    public final boolean enabled;

    public CallPanelRunnable(SettingsCallWidgetActivity.CallWidgetSwitchListener panelListener, boolean enabled) {
        this.panelListener = panelListener;
        this.enabled = enabled;
    }

    @Override
    public final void run() {
        // A null listener throws here, before anything is logged or changed.
        Objects.requireNonNull(panelListener);
        AppLogger.instance.d(SettingsCallWidgetActivity.class.getSimpleName(), "call panel feature available");
        // Reaches the controller through the listener's outer activity, so this can only run while
        // that activity is the one that built the listener.
        panelListener.outer.callWidgetSettings.setSending(enabled);
    }
}
