package formatter;

import app.calendar.CalendarDay;

/**
 * Gives the label of a day cell.
 */
public interface DayFormatter {

    /** The day of month as a number. */
    DayFormatter DEFAULT = new DayFormatter() {
        @Override
        public String format(CalendarDay day) {
            return String.valueOf(day.day);
        }
    };

    String format(CalendarDay day);
}
