/*
 * Paid feature for offline mode: the state comes from ConnectivityMonitor, and disabling runs
 * OfflineModeDisableAction, whose null and completion are observed on the Android main thread.
 */
package app.features;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

import app.connectivity.ConnectivityMonitor;

public final class OfflineModeFeature extends PaidFeature {

	@Override
	public final Observable<Boolean> readState() {
		final Boolean enabled = ConnectivityMonitor.instance.isOfflineModeEnabled();
		return Observable.just(enabled);
	}

	@Override
	public final Observable<?> buildAction() {
		return Observable.create(
				new OfflineModeDisableAction()
		).observeOn(AndroidSchedulers.mainThread());
	}

	@Override
	public final String getKey() {
		return "offline_mode"; // Оффлайн-режим
	}
}
