/*
 * Forwards a Retrofit result of any type to an Rx subscriber as one onNext plus onCompleted, or as
 * a single onError carrying the RetrofitError; the loyalty program account update uses it.
 */
package app.features;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public final class MasterUpdateCallback implements Callback<Object> {

	public final rx.Subscriber subscriber;

	public MasterUpdateCallback(final rx.Subscriber subscriber) {
		this.subscriber = subscriber;
	}

	@Override
	public final void success(final Object result, final Response response) {
		subscriber.onNext(result);
		subscriber.onCompleted();
	}

	@Override
	public final void failure(final RetrofitError aRetrofitError) {
		subscriber.onError(aRetrofitError);
	}
}
