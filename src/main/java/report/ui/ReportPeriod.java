/*
 * Parcelable report period built from a type (week, month, year or custom), an anchor day and, for
 * custom periods, a span in days. getStart and getEnd derive the inclusive bounds from these, and
 * getPrevious steps back one period. getSpanType classifies the length. Equality, hashing and
 * toString all rest on the formatted bounds.
 */
package report.ui;

import android.os.Parcel;
import android.os.Parcelable;

import utils.AppUtils;

import java.util.Calendar;

import enums.ArrayFactory;

public final class ReportPeriod implements Parcelable {

    // Period types, each stored one above its ArrayFactory.ordinal() value
    public static final int WEEK = 1;
    public static final int MONTH = 2;
    public static final int YEAR = 3;
    public static final int CUSTOM = 4;

    public static final Creator<ReportPeriod> CREATOR = new Creator<ReportPeriod>() {
        @Override
        public ReportPeriod createFromParcel(Parcel parcel) {
            return new ReportPeriod(parcel);
        }

        @Override
        public ReportPeriod[] newArray(int size) {
            return new ReportPeriod[size];
        }
    };

    public int type;
    /**
     * Anchor day, set to the start of the day by both non-parcel constructors; for week, month and
     * year any day inside the period gives the same bounds.
     */
    public Calendar date;
    /**
     * Days added to the start to get the end; read only for custom periods.
     */
    public int offset;

    public ReportPeriod(Parcel source) {
        // Reads in the order writeToParcel writes: type ordinal, offset, then time in
        // milliseconds; ArrayFactory.values(4) maps the ordinal back to the type constant.
        this.type = ArrayFactory.values(4)[source.readInt()];
        this.offset = source.readInt();
        this.date = Calendar.getInstance();
        this.date.setTimeInMillis(source.readLong());
    }

    public ReportPeriod(int type, Calendar date) {
        this.type = type;
        this.date = AppUtils.dayStart(date);
    }

    /**
     * Builds a custom period of spanInDays + 1 days, which becomes MONTH when it covers exactly
     * the calendar month of start.
     */
    public ReportPeriod(Calendar start, int spanInDays) {
        type = CUSTOM;
        date = AppUtils.dayStart(start);
        offset = spanInDays;
        Calendar startOfMonth = AppUtils.calendarOf(start.getTime());
        // Fields 5, 2 and 6 are Calendar.DAY_OF_MONTH, MONTH and DAY_OF_YEAR: going to the first
        // of the month, then one month on and one day back, gives the month's last day.
        startOfMonth.set(5, 1);
        Calendar endOfMonth = (Calendar) startOfMonth.clone();
        endOfMonth.add(2, 1);
        endOfMonth.add(6, -1);
        // For a start on 1 March with spanInDays 30, getEnd gives 31 March, the month end built
        // above, so the period becomes MONTH; with 29 it stays CUSTOM.
        if (getStart().equals(startOfMonth) && getEnd().equals(endOfMonth))
            type = MONTH;
    }

    /**
     * A custom period starts on its anchor day; a week, month or year period starts on the first
     * day of the week, month or year that contains the anchor. An unknown type falls back to the
     * week.
     */
    public final Calendar getStart() {
        switch (ArrayFactory.ordinal(type)) {
            case CUSTOM - 1: {
                return (Calendar) date.clone();
            }
            case WEEK - 1: {
                return AppUtils.dayStart(AppUtils.weekStart(date));
            }
            case MONTH - 1: {
                final Calendar output = AppUtils.monthCalendar(date);
                output.set(Calendar.DATE, 1);
                return output;
            }
            case YEAR - 1: {
                final Calendar output = AppUtils.yearCalendar(date);
                output.set(Calendar.DAY_OF_YEAR, 1);
                return output;
            }
            default: {
                return AppUtils.dayStart(AppUtils.weekStart(date));
            }
        }
    }

    /**
     * Inclusive last day: the start plus one unit, minus one day. A custom period ends at its
     * start plus offset, so offset 6 spans seven days.
     */
    public final Calendar getEnd() {
        switch (ArrayFactory.ordinal(type)) {
            case CUSTOM - 1: {
                Calendar output = (Calendar) getStart().clone();
                output.add(Calendar.DAY_OF_YEAR, offset);
                return output;
            }
            case WEEK - 1: {
                // getStart returns a fresh Calendar each time, so adding to it leaves date
                // untouched.
                Calendar output = getStart();
                output.add(Calendar.WEEK_OF_YEAR, 1);
                output.add(Calendar.DAY_OF_YEAR, -1);
                return output;
            }
            case MONTH - 1: {
                Calendar output = getStart();
                output.add(Calendar.MONTH, 1);
                output.add(Calendar.DAY_OF_YEAR, -1);
                return output;
            }
            case YEAR - 1: {
                Calendar output = getStart();
                output.add(Calendar.YEAR, 1);
                output.add(Calendar.DAY_OF_YEAR, -1);
                return output;
            }
            default: {
                Calendar output = getStart();
                output.add(Calendar.WEEK_OF_YEAR, 1);
                output.add(Calendar.DAY_OF_YEAR, -1);
                return output;
            }
        }
    }

    public final ReportPeriod getPrevious() {
        Calendar previous = (Calendar) date.clone();
        switch (ArrayFactory.ordinal(type)) {
            case CUSTOM - 1:
                // Moves back offset + 1 days, so the previous range ends the day before this
                // range's start day.
                // Through the custom constructor it can come back as MONTH.
                previous.add(Calendar.DAY_OF_YEAR, -(offset + 1));
                return new ReportPeriod(previous, offset);
            // Moving the anchor back one unit is enough, because getStart realigns it to the first
            // day of the period.
            case WEEK - 1:
                previous.add(Calendar.WEEK_OF_YEAR, -1);
                break;
            case MONTH - 1:
                previous.add(Calendar.MONTH, -1);
                break;
            case YEAR - 1:
                previous.add(Calendar.YEAR, -1);
                break;
            // An unknown type keeps the same anchor, so the result describes the same period.
            default:
                break;
        }
        return new ReportPeriod(type, previous);
    }

    /**
     * Classifies by length, not by type: 364 days or more is YEAR, 30 days or more across two
     * months is MONTH, and anything else is WEEK. For example, 15 March to 20 April gives MONTH,
     * while 1 to 31 March stays within one month and gives WEEK.
     */
    public final int getSpanType() {
        int sizeInDays = AppUtils.daysBetween(getStart(), getEnd());
        if (sizeInDays >= 364)
            return YEAR;
        if (getStart().get(Calendar.MONTH) != getEnd().get(Calendar.MONTH) && sizeInDays >= 30)
            return MONTH;
        return WEEK;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Two periods are equal when their formatted start and end match, whatever their type, offset
     * or anchor; hashCode uses the same string, so the two stay consistent.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || ReportPeriod.class != o.getClass())
            return false;
        ReportPeriod period = (ReportPeriod) o;
        return toString().equals(period.toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public String toString() {
        return AppUtils.formatDate(getStart().getTime()) + " - " + AppUtils.formatDate(getEnd().getTime());
    }

    @Override
    public void writeToParcel(Parcel target, int flags) {
        // The order of writes must match the parcel constructor's reads.
        target.writeInt(ArrayFactory.ordinal(type));
        target.writeInt(offset);
        target.writeLong(date.getTimeInMillis());
    }
}
