/*
 * A start and end slot pair that can travel in a Parcel or through Java serialization, compared by
 * value.
 */
package ru.dalvetix.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A span of a day in quarter-hour slots, half-open: start 40 and end 90 is 10:00 to 22:30.
 */
public class WeekDay implements Serializable, Parcelable {

	public int start;
	public int end;

	public WeekDay() {
	}

	public WeekDay(int start, int end) {
		this.start = start;
		this.end = end;
	}

	public WeekDay(Parcel in) {
		start = in.readInt();
		end = in.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(start);
		dest.writeInt(end);
	}

	public static final Creator<WeekDay> CREATOR = new Creator<WeekDay>() {
		@Override
		public WeekDay createFromParcel(Parcel in) {
			return new WeekDay(in);
		}

		@Override
		public WeekDay[] newArray(int size) {
			return new WeekDay[size];
		}
	};

	/**
	 * Equal only for the exact same class with the same start and end, so a subclass instance
	 * never equals a WeekDay.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		WeekDay other = (WeekDay) o;
		return start == other.start && end == other.end;
	}

	/**
	 * Combines both bounds, e.g. start 40 and end 90 give 31 * 40 + 90 = 1330.
	 */
	@Override
	public int hashCode() {
		return 31 * start + end;
	}
}
