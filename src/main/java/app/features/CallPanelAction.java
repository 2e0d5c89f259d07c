package app.features;

import app.SalonApp;
import app.sms.SmsFeatureController;

public final class CallPanelAction implements rx.Observable.OnSubscribe {

	@Override
	public final void call(final Object subscriber0) {
		final rx.Subscriber subscriber = (rx.Subscriber) subscriber0;
		// A local switch, like the offline mode: the call panel is turned off and the subscriber
		// answered at once.
		new SmsFeatureController(SalonApp.instance).setSending(false);
		subscriber.onNext(null);
		subscriber.onCompleted();
	}
}
