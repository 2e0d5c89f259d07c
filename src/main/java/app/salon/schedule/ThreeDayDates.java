/*
 * Builds, in order, the start-of-day dates of the day before, the given day and the day after.
 */
package app.salon.schedule;

import utils.AppUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public final class ThreeDayDates {

    public ArrayList days = new ArrayList();

    public ThreeDayDates(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c = AppUtils.startOfDay(c);
        // Stepping back one day first makes index 1 the given day.
        c.add(Calendar.DAY_OF_YEAR, -1);

        for(int i = 0; i < 3; ++i) {
            this.days.add(c.getTime());
            c.add(Calendar.DAY_OF_YEAR, 1);
        }

    }


}
