package app.features;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Paid feature keyed "call_panel", switched off through CallPanelAction.
 */
public final class CallPanelFeature extends PaidFeature {

	@Override
	public final Observable<Boolean> readState() {
		throw null;
	}

	@Override
	public final Observable<?> buildAction() {
		return Observable.create(
				new CallPanelAction()
		).observeOn(AndroidSchedulers.mainThread());
	}

	@Override
	public final String getKey() {
		return "call_panel";
	}
}
