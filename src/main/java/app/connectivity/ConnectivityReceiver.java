/*
 * Recomputes the shared monitor's state on each connectivity broadcast and notifies listeners,
 * even when the state is unchanged.
 */
package app.connectivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class ConnectivityReceiver extends BroadcastReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (ConnectivityMonitor.instance != null) {
			ConnectivityMonitor monitor = ConnectivityMonitor.instance;
			// ONLINE with no network becomes LOST; OFFLINE or LOST without a network stay as they
			// are.
			if (monitor.state == ConnectivityMonitor.NetworkState.ONLINE && !monitor.isNetworkAvailable()) {
				monitor.state = ConnectivityMonitor.NetworkState.LOST;
			}
			if (monitor.isNetworkAvailable()) {
				monitor.state = ConnectivityMonitor.NetworkState.ONLINE;
			}
			monitor.notifyListeners();
		}
	}

}
