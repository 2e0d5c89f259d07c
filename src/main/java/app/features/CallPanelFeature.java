package app.features;

/**
 * Paid feature keyed "call_panel", switched off through CallPanelAction.
 */
public final class CallPanelFeature extends PaidFeature {

	@Override
	public final nh.b_2<Boolean> readState() {
		throw null;
	}

	@Override
	public final nh.b_2<?> buildAction() {
		return nh.b_2.a(
				new CallPanelAction()
		).j(ph.a_2.a());
	}

	@Override
	public final String getKey() {
		return "call_panel";
	}
}
