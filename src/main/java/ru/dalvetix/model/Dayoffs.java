/*
 * Answers whether a date is a day off by formatting it into the list's string form.
 */
package ru.dalvetix.model;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * The master's days off, as "yyyy-MM-dd".
 */
public class Dayoffs {

	public ArrayList<String> dayoffs = new ArrayList<>();

	public final boolean isDayOff(Date date) {
		if (date == null || dayoffs == null) return false;
		// The time of day is dropped, and the day is taken in the default time zone.
		return dayoffs.contains(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date));
	}

	public final boolean isDayoff(Date date) {
		return isDayOff(date);
	}
}
