/*
 * Immutable value for one calendar day, compared field by field and convertible to a Date at the
 * start of that day.
 */
package app.calendar;

import java.util.Calendar;
import java.util.Date;

/**
 * One day of the month calendar: year, month (0-based, as in Calendar) and day of month.
 */
public final class CalendarDay {

    public final int year;
    public final int month;
    public final int day;

    public CalendarDay(final int year, final int month, final int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public CalendarDay(final Calendar calendar) {
        this(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    /** Midnight of this day in the default time zone. */
    public Date getDate() {
        Calendar calendar = Calendar.getInstance();
        // getInstance starts from the current moment; clear drops its hour, minute, second and
        // millisecond, which set(year, month, day) alone would leave in place.
        calendar.clear();
        calendar.set(year, month, day);
        return calendar.getTime();
    }

    public Date toDate() {
        return getDate();
    }

    public boolean isBefore(final CalendarDay other) {
        // Compares year first, then month, then day, so 2023-11-30 is before 2024-0-1 on the year
        // alone; equal days give false both ways.
        return year != other.year ? year < other.year : month != other.month ? month < other.month : day < other.day;
    }

    public boolean isAfter(final CalendarDay other) {
        return other.isBefore(this);
    }

    @Override
    public boolean equals(final Object o) {
        return o instanceof CalendarDay && ((CalendarDay) o).year == year && ((CalendarDay) o).month == month && ((CalendarDay) o).day == day;
    }

    @Override
    public int hashCode() {
        // Packs the fields in decimal, e.g. 2024, 1, 15 gives 20240115, so equal days hash equally
        // as equals requires.
        return year * 10000 + month * 100 + day;
    }
}
