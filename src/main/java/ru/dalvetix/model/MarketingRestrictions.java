package ru.dalvetix.model;

import java.util.ArrayList;
import java.util.List;

/**
 * What a marketing template allows: the channels it may go out by, and the bounds of its send
 * time (at, as "HH:mm") and of its offset from the date (interval, as a duration string), each
 * a [min, max] pair.
 */
public class MarketingRestrictions {

	public ArrayList<String> channels;
	public Duration duration;

	public static class Duration {
		public List<String> at;
		public List<String> interval;
	}
}
