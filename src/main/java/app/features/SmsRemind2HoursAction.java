/*
 * Disables the enabled 2-hour customer reminder found in the master's SMS settings and saves it
 * through the API, reporting through Sms2HoursSettingCallback. When no such reminder exists, it
 * emits null and completes without a request.
 */
package app.features;

import rx.Observable;

import app.api.callbacks.CustomerApi;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.SmsSetting;

public final class SmsRemind2HoursAction implements Observable.OnSubscribe {

	@Override
	public final void call(final Object subscriber0) {
		final nh.BaseSubscriber subscriber = (nh.BaseSubscriber) subscriber0;
		SmsSetting sms = GlobalData.getInstance().getMaster().getSmsSettings().filterByEnabled(true)
				.findReminder(2, SmsSetting.Target.customer);
		if (sms == null) {
			subscriber.onNext(null);
			subscriber.onCompleted();
		} else {
			sms.setEnabled(false);
			CustomerApi.getInstance().saveSmsSetting(sms,
					new Sms2HoursSettingCallback(subscriber));
		}
	}
}
