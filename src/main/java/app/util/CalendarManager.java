package app.util;

import java.util.Date;

/**
 * Keeps the calendar's cached days in step with sessions changed outside it: a day whose
 * sessions changed is dropped from the cache, so the calendar loads it again.
 */
public final class CalendarManager {
    public static final CalendarManager INSTANCE = new CalendarManager();

    public static CalendarManager getInstance() {
        return INSTANCE;
    }

    public final void invalidateDate(Date date) {
        if (date != null) {
            DataCache.getInstance().invalidate(date);
        }
    }
}
