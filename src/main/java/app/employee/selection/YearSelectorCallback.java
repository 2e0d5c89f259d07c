/*
 * Connects the year selector to the shared SearchTextState: each pick stores its index there, and
 * the selected label is derived from the incoming period's start year.
 */
package app.employee.selection;

import support.SearchTextState;

import report.ui.ReportPeriod;

import java.util.ArrayList;
import java.util.Calendar;

import ru.eldenex.screens.profile.view.selectors.HorizontalSelectorView;

public final class YearSelectorCallback implements HorizontalSelectorView.SelectionCallback {
    public final ArrayList<String> labels;
    public final ReportPeriod period;
    public final SearchTextState indexHolder;

    public YearSelectorCallback(ArrayList<String> labels, ReportPeriod period, SearchTextState indexHolder) {
        this.labels = labels;
        this.period = period;
        this.indexHolder = indexHolder;
    }

    @Override
    public final void onSelected(Object key, int i) {
        indexHolder.value = i;
    }

    @Override
    public final Object getSelected() {
        // Maps a year to its newest-first position: with 11 labels and a start year of 2023, 11 -
        // (2023 - 2015) - 1 = 2 selects "2023". A year outside 2015 to the current year gives an
        // index outside the list.
        return labels.get((labels.size() - (this.period.getStart().get(Calendar.YEAR) - 2015)) - 1);
    }
}
