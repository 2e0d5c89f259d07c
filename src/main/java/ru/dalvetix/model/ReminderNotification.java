package ru.dalvetix.model;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * A reminder that the master's phone sends to a client (by SMS or WhatsApp) period hours before
 * a session, or at once for period 0. The fields of the session are copied in, so the text can be
 * made without the session at hand.
 */
@Table(name = "ReminderNotification")
public class ReminderNotification extends Model {

	@Column(name = "EventId", index = true)
	public int eventId;

	@Column(name = "MasterId", index = true)
	public int masterId;

	/** Day of the session, in milliseconds */
	@Column(name = "EventDate", index = true)
	public long eventDate;

	/** Start of the session, in hours of its day */
	@Column(name = "StartSlot")
	public float startSlot;

	@Column(name = "Period")
	public int period;

	@Column(name = "Channel")
	public String channel;

	@Column(name = "NotificationType")
	public String notificationType;

	@Column(name = "Phone")
	public String phone;

	@Column(name = "CustomerName")
	public String customerName;

	@Column(name = "MasterName")
	public String masterName;

	@Column(name = "HostMasterName")
	public String hostMasterName;

	@Column(name = "Services")
	public String services;

	@Column(name = "Sent")
	public boolean sent;

	@Column(name = "Used")
	public boolean used;

	@Column(name = "Refused")
	public boolean refused;

	@Column(name = "Closed")
	public boolean closed;

	public ReminderNotification() {
	}

	public final Calendar getStartCalendar() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(eventDate);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		calendar.add(Calendar.MINUTE, Math.round(startSlot * 60));
		return calendar;
	}

	public final Calendar getEventDate() {
		return getStartCalendar();
	}

	/**
	 * When it is due: period hours before the session.
	 */
	public final Date getSendDate() {
		Calendar calendar = getStartCalendar();
		calendar.add(Calendar.HOUR_OF_DAY, -period);
		return calendar.getTime();
	}

	public final Date getSendTime() {
		return getSendDate();
	}

	/**
	 * The values of the session for the message template.
	 */
	public final Map<String, String> getTemplateValues() {
		HashMap<String, String> values = new HashMap<>();
		values.put("services", services != null ? services : "");
		values.put("phone", phone != null ? phone : "");
		return values;
	}
}
