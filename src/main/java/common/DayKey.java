/*
 * Reduces a Date to year, month and day in the device's default time zone and calendar, so two
 * times on the same day compare and hash equal.
 */
package common;

import java.util.Calendar;
import java.util.Date;

/**
 * A calendar day without its time, usable as a set or map key.
 */
public final class DayKey {
    public final int year;
    public final int month;
    public final int day;

    public DayKey(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        this.year = calendar.get(Calendar.YEAR);
        this.month = calendar.get(Calendar.MONTH);
        this.day = calendar.get(Calendar.DAY_OF_MONTH);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DayKey)) {
            return false;
        }
        DayKey other = (DayKey) o;
        return year == other.year && month == other.month && day == other.day;
    }

    @Override
    public int hashCode() {
        // Calendar months run from 0, so fields 1, 0, 1 hash to (1*12+0)*31+1 = 373.
        return (year * 12 + month) * 31 + day;
    }
}
