package ru.dalvetix.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The SMS notifications and reminders of a master or of one session. Settings with period 0 are
 * notifications, sent when a booking changes; the others are reminders, sent that many hours
 * before the session.
 */
public class SmsSettings extends ArrayList<SmsSetting> implements Parcelable {

	/** Reminder periods that every master has; the others are flexible ones that a tariff opens */
	private static final List<Integer> FIXED_PERIODS = Arrays.asList(0, 2, 24);
	/** Periods that a reminder may have, in hours */
	private static final List<Integer> PERIODS = Arrays.asList(1, 2, 3, 4, 5, 6, 12, 24, 48, 72);

	/** Notification modes */
	public static final int MODE_NONE = 0;
	public static final int MODE_SMS = 1;
	public static final int MODE_PUSH = 2;

	public SmsSettings() {
	}

	/**
	 * A deep copy, so editing it leaves the source alone.
	 */
	public SmsSettings(SmsSettings source) {
		if (source != null) {
			for (SmsSetting setting : source) add(new SmsSetting(setting));
		}
	}

	private static SmsSettings currentMasterSettings() {
		Master master = GlobalData.getInstance().getMaster();
		return master != null ? master.getSmsSettings() : new SmsSettings();
	}

	public static boolean isReserved(Integer period) {
		return FIXED_PERIODS.contains(period);
	}

	public static boolean isFlexPeriod(int period) {
		return period > 0 && !FIXED_PERIODS.contains(period);
	}

	public static boolean isSupportedPeriod(int period) {
		return period == 0 || PERIODS.contains(period);
	}

	/**
	 * Fixed periods are always active; flexible ones need a paid tariff.
	 */
	public static boolean isPeriodActive(int period) {
		if (!isFlexPeriod(period)) return true;
		Master master = GlobalData.getInstance().getMaster();
		return master != null && master.getTariff() != Master.Tariff.none;
	}

	/**
	 * @return whether the current master has a setting with this period
	 */
	public static boolean hasSetting(Integer period) {
		for (SmsSetting setting : currentMasterSettings()) {
			if (setting.period == period) return true;
		}
		return false;
	}

	/**
	 * @return whether the current master has an enabled setting with this period
	 */
	public static boolean isEnabled(Integer period) {
		for (SmsSetting setting : currentMasterSettings()) {
			if (setting.period == period && setting.isEnabled()) return true;
		}
		return false;
	}

	public final List<SmsSetting> getSettings() {
		return this;
	}

	/**
	 * @param active null for all, else only the enabled (true) or disabled (false) ones
	 */
	public final SmsSettings getSettings(Boolean active) {
		SmsSettings result = new SmsSettings();
		for (SmsSetting setting : this) {
			if (active == null || setting.isEnabled() == active) result.add(setting);
		}
		return result;
	}

	public final SmsSettings getNotifications(Boolean active) {
		SmsSettings result = new SmsSettings();
		for (SmsSetting setting : getSettings(active)) {
			if (setting.period == 0) result.add(setting);
		}
		return result;
	}

	public final SmsSettings getReminders(boolean active) {
		SmsSettings result = new SmsSettings();
		for (SmsSetting setting : getSettings(active)) {
			if (setting.period > 0) result.add(setting);
		}
		return result;
	}

	public final SmsSettings getReminderSms() {
		SmsSettings result = new SmsSettings();
		for (SmsSetting setting : this) {
			if (setting.period > 0) result.add(setting);
		}
		return result;
	}

	public final SmsSettings getConfirmationSms() {
		SmsSettings result = new SmsSettings();
		for (SmsSetting setting : this) {
			if (setting.period == 0) result.add(setting);
		}
		return result;
	}

	private static int modeOf(SmsSettings part) {
		for (SmsSetting setting : part) {
			if (setting.is_send_sms_by_android == ChannelStatus.enabled) return MODE_SMS;
		}
		for (SmsSetting setting : part) {
			if (setting.is_send_push_by_android == ChannelStatus.enabled) return MODE_PUSH;
		}
		return MODE_NONE;
	}

	public final int getNotificationMode() {
		return modeOf(getNotifications(Boolean.TRUE));
	}

	public final int getReminderMode() {
		return modeOf(getReminders(true));
	}

	public final SmsSettings filterActive(boolean active) {
		return getSettings(active);
	}

	public final SmsSettings filterByActive(boolean active) {
		return filterActive(active);
	}

	public final SmsSettings filterByEnabled(boolean enabled) {
		return getSettings(enabled);
	}

	public final ArrayList<SmsSetting> getAll(boolean copy) {
		ArrayList<SmsSetting> all = new ArrayList<>();
		for (SmsSetting setting : this) all.add(copy ? new SmsSetting(setting) : setting);
		return all;
	}

	/**
	 * @return the periods that a reminder for the target may have, for the add screen to filter
	 */
	public final List<Integer> forTarget(SmsSetting.Target target) {
		return new ArrayList<>(PERIODS);
	}

	/**
	 * @return the reminder of that period for the target, or null
	 */
	public final SmsSetting findReminder(int period, SmsSetting.Target target) {
		for (SmsSetting setting : this) {
			if (setting.period == period && setting.target == target) return setting;
		}
		return null;
	}

	/**
	 * Takes over the settings of the source, as copies.
	 */
	public final void apply(SmsSettings source) {
		clear();
		for (SmsSetting setting : source) add(new SmsSetting(setting));
	}

	/**
	 * Adds copies of the source's settings that this one lacks.
	 */
	public final void merge(SmsSettings source) {
		for (SmsSetting setting : source) {
			if (find(setting.getKey()) == null) add(new SmsSetting(setting));
		}
	}

	public final SmsSettings getByTarget(SmsSetting.Target target) {
		SmsSettings result = new SmsSettings();
		for (SmsSetting setting : this) {
			if (setting.target == target) result.add(setting);
		}
		return result;
	}

	/**
	 * @return the reminder periods still free for the target
	 */
	public final List<Integer> getPeriods(SmsSetting.Target target) {
		ArrayList<Integer> free = new ArrayList<>(PERIODS);
		for (SmsSetting setting : getByTarget(target)) {
			free.remove(Integer.valueOf(setting.period));
		}
		return free;
	}

	public final SmsSetting find(String key) {
		for (SmsSetting setting : this) {
			if (setting.getKey().equals(key)) return setting;
		}
		return null;
	}

	/**
	 * Replaces the setting with the same key, or adds it.
	 */
	public final void update(SmsSetting setting) {
		for (int i = 0; i < size(); i++) {
			if (get(i).getKey().equals(setting.getKey())) {
				set(i, setting);
				return;
			}
		}
		add(setting);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList(this);
	}

	public SmsSettings(Parcel in) {
		in.readTypedList(this, SmsSetting.CREATOR);
	}

	public static final Creator<SmsSettings> CREATOR = new Creator<SmsSettings>() {
		@Override
		public SmsSettings createFromParcel(Parcel in) {
			return new SmsSettings(in);
		}

		@Override
		public SmsSettings[] newArray(int size) {
			return new SmsSettings[size];
		}
	};
}
