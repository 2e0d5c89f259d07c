/*
 * Turns off offline mode through ConnectivityMonitor synchronously on subscription, then emits
 * null and completes; the null only marks that the switch happened.
 */
package app.features;

import app.connectivity.ConnectivityMonitor;

public final class OfflineModeDisableAction implements rx.Observable.OnSubscribe {

	@Override
	public final void call(final Object subscriber0) {
		final rx.Subscriber subscriber = (rx.Subscriber) subscriber0;
		ConnectivityMonitor.instance.setOfflineModeEnabled(false);
		subscriber.onNext(null);
		subscriber.onCompleted();
	}
}
