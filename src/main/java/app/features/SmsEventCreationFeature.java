/*
 * Paid feature for the device SMS sent on event creation: it reads as enabled only when the master
 * has settings, an event-created setting and its is_send_sms_by_android flag set, and disabling
 * runs SmsEventCreationAction.
 */
package app.features;

import rx.Observable;

import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.MasterSettings;

public final class SmsEventCreationFeature extends PaidFeature {

	@Override
	public final Observable<Boolean> readState() {
		MasterSettings settings = GlobalData.getInstance().getMaster().masterSettings;
		Boolean enabled = settings != null
				&& !(settings.customer__event_created == null || !settings.customer__event_created.is_send_sms_by_android);
		return Observable.just(enabled);
	}

	@Override
	public final Observable<?> buildAction() {
		return Observable.create(
				new SmsEventCreationAction()
		);
	}

	@Override
	public final String getKey() {
		return "sms_from_device_event_creation";
	}
}
