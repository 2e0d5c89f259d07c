/*
 * Lists the channels a message can go by and maps each one to its switch on two kinds of settings:
 * a session reminder (SmsSetting) and a master notification (NotificationSetting). Readers turn a
 * switch into a ChannelStatus, writers set it from a flag or from a status, and the appliesTo
 * checks also need the setting itself to be on. describe marks server SMS as paid when the current
 * master has no tariff.
 */
package ru.dalvetix.model;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import ru.dalvetix.client.R;
import ru.dalvetix.model.master_notifications.NotificationSetting;
import ru.dalvetix.screens.settings.modern.NotificationInformationActivity.FeatureDescription;

/**
 * The ways a notification reaches its receiver. Each channel reads and writes its own switch of
 * an {@link SmsSetting} (session reminders) and of a {@link NotificationSetting}.
 */
public enum NotificationChannel {
	/** SMS sent from the master's phone */
	SMS(R.string.marketing_channel_sms_device),
	/** SMS sent by the service, a paid feature */
	SMS_SERVER(R.string.marketing_channel_sms_service),
	/** Push notification in the app */
	PUSH(R.string.marketing_channel_notification),
	EMAIL(R.string.marketing_channel_email),
	/**
	 * Handled by the default branch of every switch below.
	 */
	WHATSAPP(R.string.sms_channel_whatsapp),
	/** A reminder the master sends by hand */
	REMINDER(R.string.sms_channel_reminder);

	/** Nothing to explain about the channel */
	public static final FeatureDescription emptyFeatureDescription = new FeatureDescription("empty", 0, 0, false);
	/** The channel needs a paid tariff */
	public static final FeatureDescription premiumFeatureDescription =
			new FeatureDescription("premium", R.string.tarif_type_premium, R.string.tarif_type_premium_desc);

	private final int labelRes;

	NotificationChannel(int labelRes) {
		this.labelRes = labelRes;
	}

	public final String getLabel(Context context) {
		return context.getString(labelRes);
	}

	public final String getDisplayName(Context context) {
		return getLabel(context);
	}

	/**
	 * Keeps the order of declaration. Example: a reminder with SMS and email on gives [SMS,
	 * EMAIL].
	 */
	public static ArrayList<NotificationChannel> getEnabledChannels(SmsSetting setting) {
		ArrayList<NotificationChannel> result = new ArrayList<>();
		for (NotificationChannel channel : values()) {
			if (channel.isEnabledForSms(setting)) result.add(channel);
		}
		return result;
	}

	/**
	 * An unset switch reads as off: null and FALSE give disabled, TRUE gives enabled.
	 */
	private static ChannelStatus of(Boolean flag) {
		return flag == null ? ChannelStatus.disabled : flag ? ChannelStatus.enabled : ChannelStatus.disabled;
	}

	public final ChannelStatus statusForSms(SmsSetting setting) {
		// A session reminder keeps server SMS, email and reminder as Booleans, which pass through
		// of, and keeps the other channels as a ChannelStatus, returned as is.
		switch (this) {
			case SMS:
				return setting.is_send_sms_by_android;
			case SMS_SERVER:
				return of(setting.enable_sms);
			case PUSH:
				return setting.is_send_push_by_android;
			case EMAIL:
				return of(setting.enable_email);
			case REMINDER:
				return of(setting.enable_reminder);
			default:
				return setting.is_send_whatsapp_by_android;
		}
	}

	public final ChannelStatus statusForNotification(NotificationSetting setting) {
		switch (this) {
			case SMS:
				return setting.is_sms_android;
			case SMS_SERVER:
				return setting.is_sms_server;
			case PUSH:
				return setting.is_notification;
			case EMAIL:
				return setting.is_email;
			case REMINDER:
				return setting.is_reminder;
			default:
				return setting.is_whatsapp;
		}
	}

	public final boolean isEnabledForSms(SmsSetting setting) {
		// Only enabled counts as on; every other status reads as off.
		return statusForSms(setting) == ChannelStatus.enabled;
	}

	public final boolean isEnabledForNotification(NotificationSetting setting) {
		return statusForNotification(setting) == ChannelStatus.enabled;
	}

	public final boolean isEnabled(NotificationSetting setting) {
		return isEnabledForNotification(setting);
	}

	/**
	 * The channel carries this reminder: the reminder is on and so is the channel.
	 */
	public final boolean appliesTo(SmsSetting setting) {
		// Both the reminder and the channel must be on. A channel switched on for a reminder that
		// is off does not apply.
		return setting.isEnabled() && isEnabledForSms(setting);
	}

	public final boolean appliesTo(NotificationSetting setting) {
		return setting.isActive() && isEnabledForNotification(setting);
	}

	public final boolean accepts(NotificationSetting setting) {
		return appliesTo(setting);
	}

	public final void setEnabledForSms(SmsSetting setting, boolean enabled) {
		ChannelStatus status = enabled ? ChannelStatus.enabled : ChannelStatus.disabled;
		// For the three Boolean switches the flag is stored directly, and for the others its
		// status.
		switch (this) {
			case SMS:
				setting.is_send_sms_by_android = status;
				break;
			case SMS_SERVER:
				setting.enable_sms = enabled;
				break;
			case PUSH:
				setting.is_send_push_by_android = status;
				break;
			case EMAIL:
				setting.enable_email = enabled;
				break;
			case REMINDER:
				setting.enable_reminder = enabled;
				break;
			default:
				setting.is_send_whatsapp_by_android = status;
		}
	}

	public final void setEnabledForNotification(NotificationSetting setting, boolean enabled) {
		ChannelStatus status = enabled ? ChannelStatus.enabled : ChannelStatus.disabled;
		switch (this) {
			case SMS:
				setting.is_sms_android = status;
				break;
			case SMS_SERVER:
				setting.is_sms_server = status;
				break;
			case PUSH:
				setting.is_notification = status;
				break;
			case EMAIL:
				setting.is_email = status;
				break;
			case REMINDER:
				setting.is_reminder = status;
				break;
			default:
				setting.is_whatsapp = status;
		}
	}

	/** Writes the channel's status back onto a session reminder; the server SMS and email switches keep only on/off. */
	public final void applyToEvent(SmsSetting setting, ChannelStatus status) {
		switch (this) {
			case SMS:
				setting.is_send_sms_by_android = status;
				break;
			case SMS_SERVER:
				// Every status other than enabled becomes false, so a status beyond on or off does
				// not survive on these three switches.
				setting.enable_sms = status == ChannelStatus.enabled;
				break;
			case PUSH:
				setting.is_send_push_by_android = status;
				break;
			case EMAIL:
				setting.enable_email = status == ChannelStatus.enabled;
				break;
			case REMINDER:
				setting.enable_reminder = status == ChannelStatus.enabled;
				break;
			default:
				setting.is_send_whatsapp_by_android = status;
		}
	}

	public final void applyToNotification(NotificationSetting setting, ChannelStatus status) {
		// A notification setting keeps a ChannelStatus for every channel, so the status is stored
		// unchanged.
		switch (this) {
			case SMS:
				setting.is_sms_android = status;
				break;
			case SMS_SERVER:
				setting.is_sms_server = status;
				break;
			case PUSH:
				setting.is_notification = status;
				break;
			case EMAIL:
				setting.is_email = status;
				break;
			case REMINDER:
				setting.is_reminder = status;
				break;
			default:
				setting.is_whatsapp = status;
		}
	}

	/**
	 * Server SMS needs a paid tariff; the other channels need no explaining.
	 */
	private FeatureDescription describe() {
		// Example: server SMS with no current master, or with tariff none, gets the premium
		// description. With tariff basic it gets the empty one, as do all other channels.
		if (this != SMS_SERVER) return emptyFeatureDescription;
		Master master = GlobalData.getInstance().getMaster();
		return master == null || master.getTariff() == Master.Tariff.none ? premiumFeatureDescription : emptyFeatureDescription;
	}

	public final FeatureDescription describeForEvent(SmsSetting setting) {
		// The result depends only on the channel and the current master. describeForNotification
		// gives the same result.
		return describe();
	}

	public final FeatureDescription describeForNotification(NotificationSetting setting) {
		return describe();
	}
}
