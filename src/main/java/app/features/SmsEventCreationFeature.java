package app.features;

import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.MasterSettings;

public final class SmsEventCreationFeature extends PaidFeature {

	@Override
	public final nh.b_2<Boolean> readState() {
		MasterSettings settings = GlobalData.getInstance().getMaster().masterSettings;
		// Enabled only when settings and customer__event_created both exist and
		// is_send_sms_by_android is true; anything missing reads as off.
		Boolean enabled = settings != null
				&& !(settings.customer__event_created == null || !settings.customer__event_created.is_send_sms_by_android);
		return new vh.j_2<>(enabled);
	}

	@Override
	public final nh.b_2<?> buildAction() {
		return nh.b_2.a(
				new SmsEventCreationAction()
		);
	}

	@Override
	public final String getKey() {
		return "sms_from_device_event_creation";
	}
}
