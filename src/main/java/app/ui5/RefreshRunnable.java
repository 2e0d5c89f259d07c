/*
 * Runnable that asks the shared CustomerApi instance to register the device token each time it
 * runs.
 */
package app.ui5;

import app.api.callbacks.CustomerApi;

public final class RefreshRunnable implements Runnable {
    public RefreshRunnable() {
    }

    @Override // java.lang.Runnable
    public final void run() {
        CustomerApi.getInstance().registerDeviceToken();
    }
}
