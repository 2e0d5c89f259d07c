package ru.dalvetix.model;

import java.io.Serializable;

/**
 * A span of a day in quarter-hour slots, half-open: start 40 and end 90 is 10:00 to 22:30.
 */
public class WeekDay implements Serializable {

	public int start;
	public int end;

	public WeekDay() {
	}

	public WeekDay(int start, int end) {
		this.start = start;
		this.end = end;
	}

	public final boolean isEmpty() {
		return end <= start;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		WeekDay other = (WeekDay) o;
		return start == other.start && end == other.end;
	}

	@Override
	public int hashCode() {
		return 31 * start + end;
	}
}
