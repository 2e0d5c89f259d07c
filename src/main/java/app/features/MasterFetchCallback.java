/*
 * Bridges a Retrofit callback to an Rx subscriber: a successful body is cast to Master, emitted
 * once and followed by completion, while a RetrofitError goes to onError alone.
 */
package app.features;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.Master;

public final class MasterFetchCallback implements Callback {

	public final rx.Subscriber subscriber;

	public MasterFetchCallback(final rx.Subscriber subscriber) {
		this.subscriber = subscriber;
	}

	@Override
	public final void success(Object data, Response response) {
		//noinspection ConstantConditions
		Master m = (Master) data;
		subscriber.onNext(m);
		subscriber.onCompleted();
	}

	@Override
	public final void failure(RetrofitError error) {
		subscriber.onError(error);
	}
}
