/*
 * Sends is_web_ordering = "false" for the current master and lets MasterFetchCallback pass the
 * returned Master or the error to the subscriber.
 */
package app.features;

import app.api.callbacks.CustomerApi;

public final class EnableOnlineOrderingAction implements rx.Observable.OnSubscribe {

	@Override
	public final void call(final Object subscriber0) {
		final rx.Subscriber subscriber = (rx.Subscriber) subscriber0;
		CustomerApi.getInstance().updateMasterField("is_web_ordering",
				"false",
				new MasterFetchCallback(subscriber));
	}
}
