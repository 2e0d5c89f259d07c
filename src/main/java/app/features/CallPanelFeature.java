/*
 * Paid feature for the call panel: the state comes from SmsFeatureController.isEnabled, and
 * disabling runs CallPanelAction.
 */
package app.features;

import app.SalonApp;
import app.sms.SmsFeatureController;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public final class CallPanelFeature extends PaidFeature {

	@Override
	public final Observable<Boolean> readState() {
		// The panel's switch is kept in the app's preferences.
		return Observable.just(new SmsFeatureController(SalonApp.instance).isEnabled());
	}

	@Override
	public final Observable<?> buildAction() {
		// observeOn moves the emitted null and the completion to the Android main thread, where
		// subscribers may touch views.
		return Observable.create(
				new CallPanelAction()
		).observeOn(AndroidSchedulers.mainThread());
	}

	@Override
	public final String getKey() {
		return "call_panel";
	}
}
