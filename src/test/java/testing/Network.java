/*
 * Switches what the app sees as its connection under Robolectric: set installs a connected Wi-Fi
 * network, or none, as the active network, announces the change by the connectivity broadcast,
 * then runs the main looper for a second so that the receivers' work finishes.
 */
package testing;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Switches the phone's connection as Android announces it: the active network, then the connectivity broadcast. */
public final class Network {
    private Network() {
    }

    public static void set(boolean connected) throws InterruptedException {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(cm).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED) : null);
        // The broadcast goes only after the active network is set, so a receiver that asks the
        // connectivity manager reads the new state.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        AppTest.settle();
    }
}
