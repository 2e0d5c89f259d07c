package app.features;

public final class CallPanelAction implements rx.Observable.OnSubscribe {

	@Override
	public final void call(final Object subscriber0) {
		final nh.f_2 subscriber = (nh.f_2) subscriber0;
		throw null;
	}
}
