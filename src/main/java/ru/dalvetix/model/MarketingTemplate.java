package ru.dalvetix.model;

import android.text.TextUtils;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * A marketing mailing of a master: a kind of date (type: birthday, new_year, custom …), how it
 * recurs, and its notices, each with its text, receivers, channels and send times.
 */
@Table(name = "MarketingTemplates")
public class MarketingTemplate extends Model {

	@Column(name = "TemplateId", index = true)
	public String id;

	@Column(name = "Type")
	public String type;

	@Column(name = "Name")
	public String name;

	@Column(name = "Active")
	public boolean active;

	@Column(name = "Recurrence")
	public Recurrence recurrence;

	@Column(name = "Notices")
	public ArrayList<Notice> notices = new ArrayList<>();

	/**
	 * Channel name to whether it is on.
	 */
	public static class Channels extends LinkedHashMap<String, Boolean> {
	}

	/**
	 * How the date recurs: every ("year", "month" …) from starts.
	 */
	public static class Recurrence {
		public String every;
		public String starts;
	}

	/**
	 * When to send: at a time of day, an interval before or after the date.
	 */
	public static class Duration {
		public String at;
		public String interval;
	}

	public static class Notice {
		/** Id of the notice on the device, to match it with the server's */
		public String app_id;
		public String name;
		public String template;
		public Boolean active = Boolean.TRUE;
		public List<String> contact_ids = new ArrayList<>();
		public LinkedHashMap<String, Boolean> channels = new Channels();
		public List<Duration> durations = new ArrayList<>();
		public List<String> datetimes;
		public LinkedHashMap<String, String> datetimes_mapping;

		public Notice() {
		}

		public Notice(Notice source) {
			app_id = source.app_id;
			name = source.name;
			template = source.template;
			active = source.active;
			contact_ids = source.contact_ids != null ? new ArrayList<>(source.contact_ids) : null;
			channels = source.channels != null ? new LinkedHashMap<>(source.channels) : null;
			durations = source.durations != null ? new ArrayList<>(source.durations) : null;
			datetimes = source.datetimes != null ? new ArrayList<>(source.datetimes) : null;
			datetimes_mapping = source.datetimes_mapping != null ? new LinkedHashMap<>(source.datetimes_mapping) : null;
		}

		/**
		 * Complete enough to send: a text, receivers, a channel and a time.
		 */
		public final boolean isValid() {
			return !TextUtils.isEmpty(template) && contact_ids != null && !contact_ids.isEmpty()
					&& channels != null && channels.containsValue(Boolean.TRUE) && durations != null && !durations.isEmpty();
		}

		/**
		 * Has a time that is still to come or recurs.
		 */
		public final boolean isAvailable() {
			return isValid() && (datetimes == null || !datetimes.isEmpty());
		}
	}

	public MarketingTemplate() {
	}

	/**
	 * Holidays recur on a date of the calendar; custom dates and session dates do not.
	 */
	public final boolean isHoliday() {
		return type != null && !"custom".equals(type) && !"calendar_event".equals(type) && !"birthday".equals(type);
	}

	/**
	 * The start date of the recurrence (its yyyy-MM-dd part); an event with none sorts first.
	 */
	public final java.util.Date getDate() {
		if (recurrence != null && recurrence.starts != null && recurrence.starts.length() >= 10) {
			try {
				return new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).parse(recurrence.starts.substring(0, 10));
			} catch (java.text.ParseException e) {
				// An unreadable date sorts like a missing one.
			}
		}
		return new java.util.Date(0);
	}

	/**
	 * @return the notice with that device id, or null
	 */
	public final Notice getNotice(String appId) {
		if (notices == null || appId == null) return null;
		for (Notice notice : notices) {
			if (appId.equals(notice.app_id)) return notice;
		}
		return null;
	}

	/**
	 * A template made from a date event stored on the server.
	 */
	public MarketingTemplate(DateEvent event) {
		id = event.id;
		type = event.type;
		name = event.name;
		active = event.active;
		recurrence = event.recurrence;
		notices = event.notices != null ? new ArrayList<>(event.notices) : new ArrayList<Notice>();
	}
}
