/*
 * Bridges a Retrofit response to an nh.BaseSubscriber: the body is cast to MasterSettings (a body
 * of another type throws ClassCastException), emitted and completed; a RetrofitError is passed to
 * onError without completion.
 */
package app.features;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.MasterSettings;

public final class MasterSettingsCallback implements Callback {

	public final nh.BaseSubscriber subscriber;

	public MasterSettingsCallback(final nh.BaseSubscriber subscriber) {
		this.subscriber = subscriber;
	}

	@Override
	public final void success(Object data, Response response) {
		//noinspection ConstantConditions
		MasterSettings settings = (MasterSettings) data;
		subscriber.onNext(settings);
		subscriber.onCompleted();
	}

	@Override
	public final void failure(RetrofitError error) {
		subscriber.onError(error);
	}
}
