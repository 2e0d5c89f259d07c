package ru.dalvetix.model;

import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The fixed start times, in hours, at which customers may book a master online, per weekday.
 * Days are numbered as Calendar.DAY_OF_WEEK: 1 is Sunday, 7 is Saturday.
 */
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class FixedSlots {

	public List<Float> mon;
	public List<Float> tue;
	public List<Float> wed;
	public List<Float> thu;
	public List<Float> fri;
	public List<Float> sat;
	public List<Float> sun;

	public FixedSlots() {
	}

	/**
	 * The live list of the day (created when missing); a day outside 1..7 gets a detached list.
	 */
	public final List<Float> getSlotsForDay(int day) {
		switch (day) {
			case 1:
				if (sun == null) sun = new ArrayList<>();
				return sun;
			case 2:
				if (mon == null) mon = new ArrayList<>();
				return mon;
			case 3:
				if (tue == null) tue = new ArrayList<>();
				return tue;
			case 4:
				if (wed == null) wed = new ArrayList<>();
				return wed;
			case 5:
				if (thu == null) thu = new ArrayList<>();
				return thu;
			case 6:
				if (fri == null) fri = new ArrayList<>();
				return fri;
			case 7:
				if (sat == null) sat = new ArrayList<>();
				return sat;
		}
		return new ArrayList<>();
	}

	public final List<Float> getDaySlots(int day) {
		return getSlotsForDay(day);
	}

	public final List<Float> getSlotTimesOfDay(int day) {
		return getSlotsForDay(day);
	}

	/**
	 * @return the earliest start time of the day, or null for a day without any
	 */
	public final Float getFirstSlotOfDay(int day) {
		Float first = null;
		for (Float time : getSlotsForDay(day)) {
			if (time != null && (first == null || time < first)) first = time;
		}
		return first;
	}

	/**
	 * Replaces the day's times. Items may be times in hours or {@link WeekDay} spans, whose
	 * starts (in quarter hours) become the times.
	 */
	public final void setDaySlots(int day, ArrayList items) {
		List<Float> times = getSlotsForDay(day);
		times.clear();
		for (Object item : items) {
			if (item instanceof WeekDay) {
				times.add(((WeekDay) item).start / 4f);
			} else if (item instanceof Number) {
				times.add(((Number) item).floatValue());
			}
		}
	}
}
