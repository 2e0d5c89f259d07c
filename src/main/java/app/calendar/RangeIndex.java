package app.calendar;

/**
 * Maps the pages of a calendar pager to days between a first and a last day.
 */
public interface RangeIndex {

    int getCount();

    /** The page that shows day. */
    int indexOf(CalendarDay day);

    /** The first day of page position. */
    CalendarDay getItem(int position);
}
