package dayoffs;

import java.util.Date;
import java.util.HashSet;

import common.DayKey;

/**
 * The holiday screen's days off and the number of month loads it has started.
 */
public final class DayoffCalendar implements DayoffMarker {
    public final HashSet<DayKey> dayoffs = new HashSet<>();
    public int loadsStarted;

    @Override
    public void setDayoff(Date date, boolean dayoff) {
        if (dayoff) {
            dayoffs.add(new DayKey(date));
        } else {
            dayoffs.remove(new DayKey(date));
        }
    }

    public void onLoadStarted() {
        loadsStarted++;
    }
}
