/*
 * Subscriber for a feature's disabling Observable that writes a debug log line tagged
 * PaidSwitchOffManager, naming the feature key on success or on failure; completion is ignored.
 */
package app.features;

import android.util.Log;

/**
 * Логирует результат отключения платной функции.
 */
public final class PaidSwitchOffSubscriber extends nh.BaseSubscriber<Object> {
	public final PaidFeature feature;

	public PaidSwitchOffSubscriber(final PaidFeature feature) {
		this.feature = feature;
	}

	@Override
	public final void onCompleted() { }

	@Override
	public final void onNext(final Object o) {
		// Logs once per emitted item, so an action that emits null still logs success.
		Log.d("PaidSwitchOffManager", new StringBuilder("Disabling feature success: ").append(feature.getKey()).toString());
	}

	@Override
	public final void onError(final Throwable throwable) {
		Log.d("PaidSwitchOffManager", new StringBuilder("Disabling feature failed: ").append(feature.getKey()).toString());
	}
}
