package gcalendar;

import com.google.api.services.calendar.Calendar;

/**
 * The user's Google calendars, read through the Calendar API client.
 */
public final class CalendarRepository {
    public final Calendar calendar;

    public CalendarRepository(Calendar calendar) {
        this.calendar = calendar;
    }

    /**
     * One calendar of the list: its Google id and its name. It is enabled when it is the user's
     * primary calendar, the one a picker falls back to.
     */
    public static final class CalendarItem extends flags.FlagList.Flagged {
        public final String id;
        public final String name;

        public CalendarItem(String id, String name) {
            this.id = id;
            this.name = name;
        }

        /** A calendar known only by name: the primary calendar when the list is not loaded. */
        public CalendarItem(String name) {
            this("primary", name);
            enabled = true;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
