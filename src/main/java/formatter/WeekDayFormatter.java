package formatter;

import java.text.DateFormatSymbols;

/**
 * Gives the label of a weekday column; dayOfWeek is a Calendar.DAY_OF_WEEK value.
 */
public interface WeekDayFormatter {

    /** The short weekday name of the default locale. */
    WeekDayFormatter DEFAULT = new WeekDayFormatter() {
        @Override
        public CharSequence format(int dayOfWeek) {
            return new DateFormatSymbols().getShortWeekdays()[dayOfWeek];
        }
    };

    CharSequence format(int dayOfWeek);
}
