package series;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.TreeMap;

import utils.AppUtils;

/**
 * Sums of a report bucketed by period start: type 1 by day, 2 by week, 3 by month.
 */
public final class ReportSeries {

    public final int type;
    public final TreeMap<Date, BigDecimal> byDate = new TreeMap<>();

    public ReportSeries(int type) {
        this.type = type;
    }

    public void add(Date date, BigDecimal amount) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        Calendar key = type == 2 ? AppUtils.startOfWeek(cal) : type == 3 ? AppUtils.startOfMonth(cal) : AppUtils.startOfDay(cal);
        BigDecimal sum = byDate.get(key.getTime());
        byDate.put(key.getTime(), sum == null ? amount : sum.add(amount));
    }
}
