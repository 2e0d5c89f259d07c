/*
 * Activity that listens to the shared connectivity monitor only while started, registering in
 * onStart and unregistering in onStop. Its banner hooks and change handler are final no-ops, so
 * subclasses cannot react to state changes.
 */
package app.connectivity;

import android.os.Bundle;

import ru.dalvetix.screens.BaseOfflineActivity;

public class NetworkAwareScreen extends BaseOfflineActivity {

	@Override
	public final void showOfflineBanner() {
	}

	@Override
	public final void hideOfflineBanner() {
	}

	@Override
	public final boolean isOffline() {
		// True unless offline mode is enabled while the state is not ONLINE.
		return !ConnectivityMonitor.instance.isOnlineAvailable();
	}

	@Override
	public final void onConnectivityChanged(ConnectivityMonitor.NetworkState state) {
		switch (state) {
			case ONLINE:
				break;
			case OFFLINE:
				break;
			case LOST:
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public final void onStart() {
		super.onStart();
		ConnectivityMonitor.instance.addListener(this);
	}

	@Override
	public final void onStop() {
		ConnectivityMonitor.instance.removeListener(this);
		super.onStop();
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
	}

}
