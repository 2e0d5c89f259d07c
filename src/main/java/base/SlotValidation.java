package base;

import app.connectivity.ConnectivityMonitor;

/**
 * Whether a session time must match a free slot of the master's schedule. While online the free
 * slots can be had, so a time that could not be checked is refused; offline it is let through.
 */
public final class SlotValidation {
    public static final SlotValidation INSTANCE = new SlotValidation();

    public final boolean isStrict() {
        ConnectivityMonitor monitor = ConnectivityMonitor.instance;
        return monitor != null && monitor.isOnlineState();
    }
}
