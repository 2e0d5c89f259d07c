/*
 * Clears loyalty_program_enabled on the shared Master and uploads the whole account through
 * MasterUpdateCallback.
 */
package app.features;

import app.api.callbacks.CustomerApi;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;

public final class LoyaltyProgramDisableAction implements rx.Observable.OnSubscribe {

	@Override
	public final void call(final Object subscriber0) {
		final rx.Subscriber subscriber = (rx.Subscriber) subscriber0;
		final Master master = GlobalData.getInstance().getMaster();
		// The in-memory flag changes before the request and is not restored if the request fails.
		master.loyalty_program_enabled = false;
		CustomerApi.getInstance().updateCustomerAccount(master,
				new MasterUpdateCallback(subscriber));
	}
}
