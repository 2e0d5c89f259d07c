package app.features;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.SmsSetting;

/**
 * Passes the saved 24-hour reminder setting to onNext and completes; failures go only to onError.
 */
public final class Sms24HoursSettingCallback implements Callback {

	public final nh.BaseSubscriber subscriber;

	public Sms24HoursSettingCallback(final nh.BaseSubscriber subscriber) {
		this.subscriber = subscriber;
	}

	@Override
	public final void success(Object data, Response response) {
		//noinspection ConstantConditions
		SmsSetting sms = (SmsSetting) data;
		subscriber.onNext(sms);
		subscriber.onCompleted();
	}

	@Override
	public final void failure(RetrofitError error) {
		subscriber.onError(error);
	}
}
