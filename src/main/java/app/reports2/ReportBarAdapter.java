/*
 * Adapts a ReportSeries to the bar diagram. Bar labels and the bar count come from the series'
 * date keys, and bar values come from its amounts converted to ints. formatDate builds each key's
 * label according to the series type.
 */
package app.reports2;

import utils.AppUtils;

import java.util.Calendar;
import java.util.Date;

import app.clientcard.ClientFunctions;

import ru.eldenex.screens.reports.diagrams.bar.BarDiagramView;

import series.ReportSeries;

public final class ReportBarAdapter extends BarDiagramView.DataAdapter<Date> {

    public final ReportSeries settings;

    public ReportBarAdapter(ReportSeries settings) {
        this.settings = settings;
    }

    /**
     * Type 1 shows a single day, and type 3 shows a range from the key to the end of its month.
     * Any other type ends the range at the start of the week computed from the key.
     */
    @Override
    public String formatDate(Date key) {
        if (settings.type == 1) {
            return AppUtils.formatDay(key);
        }

        // Other series types are labelled with a date range starting at the key
        Calendar cal = Calendar.getInstance();
        cal.setTime(key);
        Calendar end = AppUtils.startOfWeek(cal);

        if (settings.type == 2) {
            end = AppUtils.startOfWeek(cal);
        } else if (settings.type == 3) {
            // Traced from the first of a month: add one day to reach the second, then one month to
            // reach the second of the next month, then go back two days, which gives the last day
            // of the starting month.
            end = AppUtils.startOfMonth(cal);
            end.add(Calendar.DAY_OF_YEAR, 1);
            end.add(Calendar.MONTH, 1);
            end.add(Calendar.DAY_OF_YEAR, -2);
        }

        return AppUtils.formatDate(key) + " - " + AppUtils.formatDate(end.getTime());
    }

    @Override
    public Iterable<Date> getLabels() {
        return settings.byDate.keySet();
    }

    @Override
    public int getCount() {
        return settings.byDate.size();
    }

    @Override
    public Iterable<Integer> getValues() {
        return AppUtils.mapAll(settings.byDate.values(), ClientFunctions.BIG_DECIMAL_INT);
    }
}
