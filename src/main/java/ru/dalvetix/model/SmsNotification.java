package ru.dalvetix.model;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * An SMS that the master's phone is to send to a client about a session.
 */
@Table(name = "SMSNotification")
public class SmsNotification extends Model {

	@Column(name = "EventId", index = true)
	public int eventId;

	@Column(name = "Period")
	public int period;

	@Column(name = "Phone")
	public String phone;

	@Column(name = "Text")
	public String text;

	@Column(name = "NotificationType")
	public String notificationType;

	@Column(name = "SendTime")
	public long sendTime;

	@Column(name = "Sent")
	public boolean sent;

	public SmsNotification() {
	}
}
