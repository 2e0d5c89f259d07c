/*
 * Expands the master's weekly work schedule into a list of slot numbers for every day between two
 * dates, keyed by the day's aligned date.
 */
package holidays;

import utils.AppUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TreeMap;

import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.WeekDay;
import ru.dalvetix.model.WorkSlots;

public final class SlotsBuilder {

    /**
     * Both ends are aligned to days and included; if start falls after end the map is empty. A
     * null master falls back to the global one.
     */
    public static TreeMap<Date, ArrayList<Integer>> buildSlots(Master master, Date startDate, Date endDate) {

        TreeMap<Date, ArrayList<Integer>> daysSlots = new TreeMap<Date, ArrayList<Integer>>();

        Calendar startCal = Calendar.getInstance();
        startCal.setTime(startDate);
        startCal = AppUtils.alignToDay(startCal);

        Calendar endCal = Calendar.getInstance();
        endCal.setTime(endDate);
        endCal = AppUtils.alignToDay(endCal);

        if (master == null) {
            master = GlobalData.getInstance().getMaster();
        }

        // Записываем слоты каждого дня начиная со стартового дня
        while (endCal.getTimeInMillis() - startCal.getTimeInMillis() >= 0) {

            ArrayList<Integer> daySlots = new ArrayList<Integer>();
            WorkSlots.BreakDetector detector = new WorkSlots.BreakDetector(
                    master.workSlots.getDaySlots(startCal.get(Calendar.DAY_OF_WEEK)));

            // Добавляем все слоты между границами интервалов расписания
            int[] bounds = detector.getIntervalBounds();
            // Days whose interval bounds are both 0 get an empty list. Otherwise each interval
            // adds start up to end minus one, so an interval of 18 to 22 adds 18, 19, 20 and 21.
            if (bounds[0] != 0 || bounds[1] != 0) {
                for (WeekDay week : detector.intervals) {
                    for (int j = week.start; j < week.end; j += 1) {
                        daySlots.add(j);
                    }
                }
            }

            daysSlots.put(startCal.getTime(), daySlots);
            startCal.add(Calendar.DAY_OF_YEAR, 1);
        }

        return daysSlots;
    }

    /**
     * Has no methods; SlotsCallback casts it to the receiver type it needs.
     */
    public interface SlotsSource {
    }
}
