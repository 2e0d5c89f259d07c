/*
 * Paid feature for the 24-hour customer SMS reminder: it reads as enabled when an enabled customer
 * reminder for 24 hours exists, and disabling runs SmsRemind24HoursAction.
 */
package app.features;

import rx.Observable;

import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.SmsSetting;

public final class SmsRemind24HoursFeature extends PaidFeature {

	@Override
	public final Observable<Boolean> readState() {
		Boolean enabled = GlobalData.getInstance().getMaster().getSmsSettings().filterByEnabled(true)
				.findReminder(24, SmsSetting.Target.customer) != null;
		return Observable.just(enabled);
	}

	@Override
	public final Observable<?> buildAction() {
		return Observable.create(
				new SmsRemind24HoursAction()
		);
	}

	@Override
	public final String getKey() {
		return "sms_from_device_event_remind_24_hours";
	}
}
