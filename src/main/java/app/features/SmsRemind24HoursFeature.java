package app.features;

import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.SmsSetting;

public final class SmsRemind24HoursFeature extends PaidFeature {

	@Override
	public final nh.b_2<Boolean> readState() {
		// Enabled when an enabled 24-hour customer reminder exists in the current master's SMS
		// settings.
		Boolean enabled = GlobalData.getInstance().getMaster().getSmsSettings().filterByEnabled(true)
				.findReminder(24, SmsSetting.Target.customer) != null;
		return new vh.j_2<>(enabled);
	}

	@Override
	public final nh.b_2<?> buildAction() {
		return nh.b_2.a(
				new SmsRemind24HoursAction()
		);
	}

	@Override
	public final String getKey() {
		return "sms_from_device_event_remind_24_hours";
	}
}
