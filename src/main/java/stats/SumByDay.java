package stats;

import java.math.BigDecimal;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import utils.AppUtils;

/**
 * Amounts summed per day over a fixed list of days, kept in the order given. Amounts on other days
 * are ignored.
 */
public final class SumByDay {

    public final Map<Date, BigDecimal> sums = new LinkedHashMap<>();

    public SumByDay(List<Date> days) {
        for (Date day : days) sums.put(AppUtils.startOfDay(day), BigDecimal.ZERO);
    }

    public void add(Date date, BigDecimal amount) {
        if (date == null) return;
        Date day = AppUtils.startOfDay(date);
        BigDecimal sum = sums.get(day);
        if (sum != null) sums.put(day, sum.add(amount));
    }
}
