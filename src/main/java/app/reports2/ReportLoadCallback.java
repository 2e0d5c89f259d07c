/*
 * Receives results for IncomeReportPanel. call stores a loaded item map as the panel's current
 * items and redraws its totals. onEventsLoaded turns the current period's paid events into a
 * series for the panel's bar diagram.
 */
package app.reports2;

import utils.AppUtils;
import repository.EventRepository;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.handlers.ModelFunctions;

import functions.Action;

import ru.dalvetix.model.Event;
import ru.dalvetix.model.GeneralReportItem;

import series.ReportSeries;

public final class ReportLoadCallback implements Action, EventRepository.EventsCallback {

    public final IncomeReportPanel panel;

    public ReportLoadCallback(IncomeReportPanel panel) {
        this.panel = panel;
    }

    @Override
    public void call(Object value) {
        panel.currentItems = (Map<Date, GeneralReportItem>) value;
        panel.refreshTotals();
    }

    @Override
    public void onEventsLoaded(List<Event> events) {
        IncomeReportPanel panel = this.panel;
        events = AppUtils.filter(events, ModelFunctions.EVENT_FILTER);
        // Keep a single event per id
        Map<Object, Event> index = new HashMap<>();
        for (Event event : events) {
            index.put(event.id, event);
        }
        // Refilling in place requires the list returned by the filter to be mutable.
        events.clear();
        events.addAll(index.values());

        // Only paid events of the plain event type are added, grouped by the current period's span
        // type.
        ReportSeries settings = new ReportSeries(panel.currentPeriod.getSpanType());
        for (Event event : events) {
            if (event.getType() == Event.EventType.event && event.isPaid()) {
                settings.add(event.date, event.getPrice());
            }
        }

        panel.diagram.setDataAdapter(new ReportBarAdapter(settings));
        AppUtils.setLoading(false);
    }
}
