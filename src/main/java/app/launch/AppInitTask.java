/*
 * Runnable that asks the customer API to register this device's push token.
 */
package app.launch;

import app.api.callbacks.CustomerApi;

public final class AppInitTask implements Runnable {
  @Override public final void run() {
    CustomerApi.getInstance().registerDeviceToken();
  }
}
