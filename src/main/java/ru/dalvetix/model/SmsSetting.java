/*
 * Holds one notification setting of a master, parsed from JSON and passed as a Parcelable.
 * is_active switches the setting on, and the four ChannelStatus fields and five nullable Boolean
 * flags choose the channels. isMasterEnabled and isCustomerEnabled combine them for each target.
 * getKey gives an identity that equals and hashCode rely on, made up from target and period when
 * the server sent no key.
 */
package ru.dalvetix.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * One SMS notification or reminder of a master: whom it goes to, how many hours before the
 * session (0 for messages sent when a booking changes), its texts and the channels it uses.
 */
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class SmsSetting implements Parcelable {

	/**
	 * Lower-case constant names match the JSON values. The parcel stores their ordinal, so
	 * reordering them changes what a parcelled setting reads back as.
	 */
	public enum Target {
		customer, master
	}

	public String key;
	public String title;
	public int period;
	/**
	 * A setting that the server sends without these fields is for the customer and has every
	 * channel off.
	 */
	public Target target = Target.customer;
	public ChannelStatus is_active = ChannelStatus.disabled;
	public ChannelStatus is_send_sms_by_android = ChannelStatus.disabled;
	public ChannelStatus is_send_push_by_android = ChannelStatus.disabled;
	public ChannelStatus is_send_whatsapp_by_android = ChannelStatus.disabled;
	/**
	 * Nullable on purpose. null means the server did not send the flag, and the checks below treat
	 * it like false through Boolean.TRUE.equals.
	 */
	public Boolean enable_sms;
	public Boolean enable_push;
	public Boolean enable_notification;
	public Boolean enable_email;
	public Boolean enable_reminder;
	public String sms_text;
	public String push_text;
	public String email_text;
	public String notification_text;
	public String user_text;
	/** Changed here and not yet sent to the server */
	public boolean modified;

	public SmsSetting() {
	}

	/**
	 * A field-by-field copy. Every field is a String, an enum, a Boolean, an int or a boolean, so
	 * changes to the copy never reach the source.
	 */
	public SmsSetting(SmsSetting source) {
		key = source.key;
		title = source.title;
		period = source.period;
		target = source.target;
		is_active = source.is_active;
		is_send_sms_by_android = source.is_send_sms_by_android;
		is_send_push_by_android = source.is_send_push_by_android;
		is_send_whatsapp_by_android = source.is_send_whatsapp_by_android;
		enable_sms = source.enable_sms;
		enable_push = source.enable_push;
		enable_notification = source.enable_notification;
		enable_email = source.enable_email;
		enable_reminder = source.enable_reminder;
		sms_text = source.sms_text;
		push_text = source.push_text;
		email_text = source.email_text;
		notification_text = source.notification_text;
		user_text = source.user_text;
		modified = source.modified;
	}

	public final boolean isEnabled() {
		return is_active == ChannelStatus.enabled;
	}

	public final void setEnabled(boolean enabled) {
		is_active = enabled ? ChannelStatus.enabled : ChannelStatus.disabled;
	}

	/**
	 * A setting for the master is on when it is active and pushes reach the master's device.
	 */
	public final boolean isMasterEnabled() {
		// Example: is_active enabled, push status disabled, enable_push null, enable_notification
		// true gives true. With is_active disabled it is false whatever the channels say.
		return isEnabled() && (is_send_push_by_android == ChannelStatus.enabled || Boolean.TRUE.equals(enable_push)
				|| Boolean.TRUE.equals(enable_notification));
	}

	/**
	 * A setting for the customer is on when it is active and at least one channel reaches them.
	 */
	public final boolean isCustomerEnabled() {
		// Any one of the five channels is enough. With SMS and WhatsApp statuses disabled and
		// every Boolean null or false, the result is false even when the setting is active.
		return isEnabled() && (is_send_sms_by_android == ChannelStatus.enabled
				|| is_send_whatsapp_by_android == ChannelStatus.enabled || Boolean.TRUE.equals(enable_sms)
				|| Boolean.TRUE.equals(enable_email) || Boolean.TRUE.equals(enable_notification));
	}

	public final void setSmsEnabled(boolean enabled) {
		is_send_sms_by_android = enabled ? ChannelStatus.enabled : ChannelStatus.disabled;
	}

	public final void setPushEnabled(boolean enabled) {
		is_send_push_by_android = enabled ? ChannelStatus.enabled : ChannelStatus.disabled;
	}

	public final void setModified(boolean modified) {
		this.modified = modified;
	}

	/**
	 * @return the key, or target and period when the server gave none
	 */
	public final String getKey() {
		// Example: key null, target customer, period 24 gives "customer_24". With a null target
		// the fallback reads "null_24".
		return key != null ? key : target + "_" + period;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof SmsSetting)) return false;
		SmsSetting other = (SmsSetting) o;
		// Equal settings always have equal keys, so hashCode, which uses only the key, stays in
		// line with this check.
		return period == other.period && target == other.target && getKey().equals(other.getKey());
	}

	@Override
	public int hashCode() {
		return getKey().hashCode();
	}

	@Override
	public String toString() {
		return title;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(key);
		dest.writeString(title);
		dest.writeInt(period);
		// A null target is written as -1, and the constructor maps any negative index back to
		// null.
		dest.writeInt(target != null ? target.ordinal() : -1);
		// Statuses are written by name, and null by a null string. readStatus turns the name back
		// with valueOf, which throws for a name not in ChannelStatus.
		dest.writeString(is_active != null ? is_active.name() : null);
		dest.writeString(is_send_sms_by_android != null ? is_send_sms_by_android.name() : null);
		dest.writeString(is_send_push_by_android != null ? is_send_push_by_android.name() : null);
		dest.writeString(is_send_whatsapp_by_android != null ? is_send_whatsapp_by_android.name() : null);
		dest.writeValue(enable_sms);
		dest.writeValue(enable_push);
		dest.writeValue(enable_notification);
		dest.writeValue(enable_email);
		dest.writeValue(enable_reminder);
		dest.writeString(sms_text);
		dest.writeString(push_text);
		dest.writeString(email_text);
		dest.writeString(notification_text);
		dest.writeString(user_text);
		dest.writeByte((byte) (modified ? 1 : 0));
	}

	private static ChannelStatus readStatus(Parcel in) {
		String name = in.readString();
		return name != null ? ChannelStatus.valueOf(name) : null;
	}

	public SmsSetting(Parcel in) {
		key = in.readString();
		title = in.readString();
		period = in.readInt();
		int targetIndex = in.readInt();
		target = targetIndex >= 0 ? Target.values()[targetIndex] : null;
		is_active = readStatus(in);
		is_send_sms_by_android = readStatus(in);
		is_send_push_by_android = readStatus(in);
		is_send_whatsapp_by_android = readStatus(in);
		// The Boolean flags were written with writeValue, so each reads back as a Boolean or null
		// with their three states kept.
		ClassLoader loader = Boolean.class.getClassLoader();
		enable_sms = (Boolean) in.readValue(loader);
		enable_push = (Boolean) in.readValue(loader);
		enable_notification = (Boolean) in.readValue(loader);
		enable_email = (Boolean) in.readValue(loader);
		enable_reminder = (Boolean) in.readValue(loader);
		sms_text = in.readString();
		push_text = in.readString();
		email_text = in.readString();
		notification_text = in.readString();
		user_text = in.readString();
		modified = in.readByte() != 0;
	}

	public static final Creator<SmsSetting> CREATOR = new Creator<SmsSetting>() {
		@Override
		public SmsSetting createFromParcel(Parcel in) {
			return new SmsSetting(in);
		}

		@Override
		public SmsSetting[] newArray(int size) {
			return new SmsSetting[size];
		}
	};
}
