package app.features;

public final class CallPanelAction implements nh.b_2.a_2 {

	@Override
	public final void call(final Object subscriber0) {
		final nh.f_2 subscriber = (nh.f_2) subscriber0;
		throw null;
	}
}
