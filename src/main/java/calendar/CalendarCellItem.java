package calendar;

import java.util.Date;

/**
 * One month row of the month picker: its first day and its month and year.
 */
public final class CalendarCellItem {
    public final int month;
    public final int year;
    public final Date date;

    public CalendarCellItem(int month, int year, Date date) {
        this.month = month;
        this.year = year;
        this.date = date;
    }
}
