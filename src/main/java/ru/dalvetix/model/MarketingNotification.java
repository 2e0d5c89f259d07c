package ru.dalvetix.model;

import java.util.Calendar;
import java.util.Date;

/**
 * One planned sending of a marketing notice; state is "planned", "canceled" or "sent".
 */
public class MarketingNotification {

	public String id;
	public Date send_at;
	public String state;
	public boolean sent;
	/** Being sent now */
	public boolean pending;

	public final Calendar getSendDate() {
		Calendar calendar = Calendar.getInstance();
		if (send_at != null) calendar.setTime(send_at);
		return calendar;
	}

	public final boolean isCancelled() {
		return "canceled".equals(state);
	}
}
