package ru.dalvetix.model;

import java.util.Date;

/**
 * A stretch of days from start to end, both included; either end may be open (null).
 */
public class DateInterval {

	public final Date start;
	public final Date end;

	public DateInterval(Date start, Date end) {
		this.start = start;
		this.end = end;
	}
}
