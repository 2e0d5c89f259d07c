/*
 * Fragment base that subscribes to the shared connectivity monitor between attach and detach and
 * offers offline checks. State changes arrive but are ignored unless a subclass overrides
 * onConnectivityChanged, which is not final here.
 */
package app.connectivity;

import android.app.Activity;

import app.ui4.BaseScreenFragment;

public abstract class NetworkAwareActivity extends BaseScreenFragment implements ConnectivityListener {

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// ConnectivityMonitor.instance must be set before attach, or this throws
		// NullPointerException.
		ConnectivityMonitor.instance.addListener(this);
	}

	@Override
	public void onDetach() {
		ConnectivityMonitor.instance.removeListener(this);
		super.onDetach();
	}

	public final boolean isOffline() {
		return !ConnectivityMonitor.instance.isOnlineAvailable();
	}

	/** The same test as isOffline() and RemoteContactsPresenter.isOnline(): false only while offline mode serves local data. */
	public final boolean isOnline() {
		return !ConnectivityMonitor.instance.isOnlineAvailable();
	}

	@Override
	public void onConnectivityChanged(ConnectivityMonitor.NetworkState state) {
		switch (state) {
			case ONLINE:
				break;
			case OFFLINE:
				break;
			case LOST:
				break;
		}
	}

}
