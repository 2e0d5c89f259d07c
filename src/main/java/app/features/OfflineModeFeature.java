package app.features;

import app.connectivity.ConnectivityMonitor;

public final class OfflineModeFeature extends PaidFeature {

	@Override
	public final nh.b_2<Boolean> readState() {
		// State lives in ConnectivityMonitor, so disabling needs no network request.
		final Boolean enabled = ConnectivityMonitor.instance.isOfflineModeEnabled();
		return new vh.j_2<>(enabled);
	}

	@Override
	public final nh.b_2<?> buildAction() {
		return nh.b_2.a(
				new OfflineModeDisableAction()
		).j(ph.a_2.a());
	}

	@Override
	public final String getKey() {
		return "offline_mode"; // Оффлайн-режим
	}
}
