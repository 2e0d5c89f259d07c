/*
 * Turns a SumByDay into bars. The count, the values and the labels all come from the same sums
 * map, so value i and label i belong to the same day because both iterate that map in its own
 * order.
 */
package dashboard;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import ru.eldenex.screens.reports.diagrams.bar.BarDiagramView;
import stats.SumByDay;
import utils.AppUtils;

/**
 * Feeds a bar diagram with one bar per day of a SumByDay, in its day order.
 */
public final class ChartDataAdapter extends BarDiagramView.DataAdapter<Date> {
    public final SumByDay sums;

    public ChartDataAdapter(SumByDay sums) {
        this.sums = sums;
    }

    @Override
    public int getCount() {
        return sums.sums.size();
    }

    @Override
    public Iterable<Integer> getValues() {
        List<Integer> values = new ArrayList<>();
        for (BigDecimal sum : sums.sums.values()) {
            // intValue drops the fraction, so a sum of 1499.99 becomes a bar of 1499.
            values.add(sum.intValue());
        }
        return values;
    }

    @Override
    public Iterable<Date> getLabels() {
        return sums.sums.keySet();
    }

    @Override
    public String formatDate(Date date) {
        return AppUtils.formatDay(date);
    }
}
