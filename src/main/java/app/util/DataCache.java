package app.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Calendar data kept per day (key "yyyy-MM-dd"): sessions, schedules, days off, work slots and
 * fixed booking slots. Cleared on sign-out; one day is dropped when its sessions change.
 */
public final class DataCache {
    public static final DataCache INSTANCE = new DataCache();

    public final HashMap<String, Object> events = new HashMap<>();
    public final HashMap<String, Object> schedules = new HashMap<>();
    public final HashMap<String, Object> dayoffs = new HashMap<>();
    public final HashMap<String, Object> workSlots = new HashMap<>();
    public final HashMap<String, Object> fixedSlots = new HashMap<>();

    public static DataCache getInstance() {
        return INSTANCE;
    }

    public static String dayKey(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }

    public final synchronized void invalidate(Date date) {
        String key = dayKey(date);
        events.remove(key);
        schedules.remove(key);
        dayoffs.remove(key);
        workSlots.remove(key);
        fixedSlots.remove(key);
    }
}
