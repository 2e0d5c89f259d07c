package app.features;

import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;

public final class LoyaltyProgramFeature extends PaidFeature {

	@Override
	public final nh.b_2<Boolean> readState() {
		final Master master = GlobalData.getInstance().getMaster();
		// Read straight from the current master, which must be present, and passed on as read.
		final Boolean enabled = master.loyalty_program_enabled;
		return new vh.j_2<>(enabled);
	}

	@Override
	public final nh.b_2<?> buildAction() {
		return nh.b_2.a(
				new LoyaltyProgramDisableAction()
		);
	}

	@Override
	public final String getKey() {
		return"loyalty_program"; // Программы лояльности
	}
}
