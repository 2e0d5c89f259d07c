package ru.dalvetix.model;

import java.util.ArrayList;

/**
 * The master's date events.
 */
public class DateEvents {
	public ArrayList<DateEvent> date_events;
}
