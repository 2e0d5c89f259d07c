/*
 * Turns off sending the event-created SMS from the device: the flag is cleared on the shared
 * MasterSettings and then uploaded as form parameters with putMasterSettings. The response reaches
 * the subscriber through a local MasterSettingsCallback wrapped in the api package's callback of
 * the same name. Without settings, it emits null and completes at once.
 */
package app.features;

import rx.Observable;

import android.text.TextUtils;

import java.util.HashMap;

import app.SalonApp;
import app.api.ApiProvider;
import app.api.callbacks.CustomerApi;
import utils.AppUtils;
import ru.dalvetix.api.SalonsAPI;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.MasterSetting;
import ru.dalvetix.model.MasterSettings;

public final class SmsEventCreationAction implements Observable.OnSubscribe {

	@Override
	public final void call(final Object subscriberObj) {
		final nh.BaseSubscriber subscriber = (nh.BaseSubscriber) subscriberObj;
		final MasterSettings settings = GlobalData.getInstance().getMaster().masterSettings;
		if (settings == null) {
			subscriber.onNext(null);
			subscriber.onCompleted();
		} else {
			if (settings.customer__event_created == null)
				settings.customer__event_created = new MasterSetting();
			settings.customer__event_created.is_send_sms_by_android = false;
			CustomerApi customerApi = CustomerApi.getInstance();
			MasterSettingsCallback callback = new MasterSettingsCallback(subscriber);
			AppUtils.showProgress(false);
			SalonsAPI api = ApiProvider.getApi();
			// Example: with is_send_whatsapp_by_android true but reminders_via_messengers stored
			// as not allowed, the WhatsApp parameter is sent as false.
			HashMap<String, String> params = new HashMap<>();
			MasterSetting eventCreated = settings.customer__event_created;
			// Always false here, since the flag was just cleared on the same object.
			params.put("customer__event_created[is_send_sms_by_android]",
					Boolean.toString(eventCreated != null && eventCreated.is_send_sms_by_android));
			// рассылка в мессенджеры уходит, только если эта функция оплачена
			params.put("customer__event_created[is_send_whatsapp_by_android]",
					Boolean.toString(eventCreated != null
							&& eventCreated.is_send_whatsapp_by_android
							&& PaidFeaturesManager.isAllowed(SalonApp.instance, "reminders_via_messengers")));
			if ((eventCreated != null && !TextUtils.isEmpty(eventCreated.sms_text)
					? eventCreated.sms_text : "") != null) {
				params.put("customer__event_created[sms_text]",
						eventCreated != null ? eventCreated.sms_text : null);
			}
			api.putMasterSettings(customerApi.getSessionKey(), params, new app.api.callbacks.MasterSettingsCallback(callback));
		}
	}
}
