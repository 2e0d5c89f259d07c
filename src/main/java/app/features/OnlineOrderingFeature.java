package app.features;

import ru.dalvetix.model.GlobalData;

/**
 * Paid feature "online_ordering"; its state is read from the current master, which must be
 * present.
 */
public final class OnlineOrderingFeature extends PaidFeature {

	@Override
	public final String getKey() {
		return "online_ordering"; // Онлайн-запись
	}

	@Override
	public final nh.b_2<Boolean> readState() {
		Boolean isOnlineOrderingEnabled = GlobalData.getInstance().getMaster().isOnlineOrderingEnabled();
		return new vh.j_2<>(isOnlineOrderingEnabled);
	}

	@Override
	public final nh.b_2<?> buildAction() {
		return nh.b_2.a(
				new EnableOnlineOrderingAction()
		);
	}
}
