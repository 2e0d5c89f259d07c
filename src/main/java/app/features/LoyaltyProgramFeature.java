/*
 * Paid feature for the loyalty program: the state is the shared Master's loyalty_program_enabled
 * flag, and disabling runs LoyaltyProgramDisableAction without a main-thread observeOn.
 */
package app.features;

import rx.Observable;

import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;

public final class LoyaltyProgramFeature extends PaidFeature {

	@Override
	public final Observable<Boolean> readState() {
		final Master master = GlobalData.getInstance().getMaster();
		final Boolean enabled = master.loyalty_program_enabled;
		return Observable.just(enabled);
	}

	@Override
	public final Observable<?> buildAction() {
		return Observable.create(
				new LoyaltyProgramDisableAction()
		);
	}

	@Override
	public final String getKey() {
		return"loyalty_program"; // Программы лояльности
	}
}
