package dates;

import java.util.Calendar;

/**
 * Calendar helpers of the month calendar.
 */
public final class CalendarUtils {

    private CalendarUtils() {
    }

    /** A calendar set to now, in the default time zone and locale. */
    public static Calendar getInstance() {
        return Calendar.getInstance();
    }
}
