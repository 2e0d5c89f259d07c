package util;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;

/**
 * An ISO-8601 duration of the marketing templates: a number of days ("P3D", "-P3D") or an hour of
 * the day ("PT10H", "PT0S"). value is the amount in its unit, after the sign (false for a leading
 * minus: before the event).
 */
public final class DurationValue implements Parcelable {
    public int value;
    public boolean after = true;
    public boolean days;

    public DurationValue(String iso) {
        String s = iso == null ? "PT0S" : iso.trim();
        if (s.startsWith("-")) {
            after = false;
            s = s.substring(1);
        }
        int t = s.indexOf('T');
        days = t < 0;
        String part = days ? s.substring(1) : s.substring(t + 1);
        int weeks = part.indexOf('W');
        int end = days ? (weeks >= 0 ? weeks : part.indexOf('D')) : part.indexOf('H');
        value = end > 0 ? Integer.parseInt(part.substring(0, end)) * (weeks >= 0 && days ? 7 : 1) : 0;
    }

    public int getValue() {
        return value;
    }

    public int getSignedValue() {
        return after ? value : -value;
    }

    public int getDays() {
        return days ? value : 0;
    }

    public int getDayOffset() {
        return after ? getDays() : -getDays();
    }

    public int getHour() {
        return days ? 0 : value;
    }

    /** A copy of base moved by this duration. */
    public Calendar applyTo(Calendar base) {
        Calendar c = (Calendar) base.clone();
        c.add(days ? Calendar.DAY_OF_YEAR : Calendar.HOUR_OF_DAY, getSignedValue());
        return c;
    }

    @Override public String toString() {
        return (after ? "" : "-") + (days ? "P" + value + "D" : "PT" + value + "H");
    }

    @Override public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(toString());
    }

    public static final Creator<DurationValue> CREATOR = new Creator<DurationValue>() {
        @Override public DurationValue createFromParcel(Parcel source) {
            return new DurationValue(source.readString());
        }

        @Override public DurationValue[] newArray(int size) {
            return new DurationValue[size];
        }
    };
}
