package dayoffs;

import java.util.Date;

/**
 * Takes the day-off state of one day.
 */
public interface DayoffMarker {
    void setDayoff(Date date, boolean dayoff);
}
