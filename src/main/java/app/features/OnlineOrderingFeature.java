/*
 * Paid feature for online ordering: the state is read from the shared Master's
 * isOnlineOrderingEnabled, and disabling sends is_web_ordering false through
 * EnableOnlineOrderingAction.
 */
package app.features;

import rx.Observable;

import ru.dalvetix.model.GlobalData;

public final class OnlineOrderingFeature extends PaidFeature {

	@Override
	public final String getKey() {
		return "online_ordering"; // Онлайн-запись
	}

	@Override
	public final Observable<Boolean> readState() {
		Boolean isOnlineOrderingEnabled = GlobalData.getInstance().getMaster().isOnlineOrderingEnabled();
		return Observable.just(isOnlineOrderingEnabled);
	}

	@Override
	public final Observable<?> buildAction() {
		return Observable.create(
				new EnableOnlineOrderingAction()
		);
	}
}
