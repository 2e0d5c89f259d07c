package base;

import app.connectivity.ConnectivityMonitor;
import app.ui4.BaseScreenFragment;

/**
 * Base of the session form and the month calendar: a screen fragment that also knows whether the
 * network is up and logs which screen was opened.
 */
public abstract class BaseFragment extends BaseScreenFragment {

    public final boolean isOnline() {
        ConnectivityMonitor monitor = ConnectivityMonitor.instance;
        return monitor != null && monitor.isOnlineState();
    }

    /**
     * Logs the opening of a screen under its analytics name, with its readable title.
     */
    public final void logScreen(String name, String title) {
        logAnalyticsEvent(name, title);
    }
}
