/*
 * Receives events from EventRepository, rebuilds the list from the map that ActionHandler fills,
 * and hands it to DateRange.computeTotals with the loader's range and subscriber.
 */
package income.totals;

import utils.AppUtils;
import repository.EventRepository.EventsCallback;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import rx.Subscriber;

import ru.dalvetix.model.Event;

public final class EventsReceiver implements EventsCallback {

    public final TotalsLoader loader;
    public final Subscriber subscriber;

    public EventsReceiver(TotalsLoader loader, Subscriber subscriber) {
        this.loader = loader;
        this.subscriber = subscriber;
    }

    @Override
    public void onEventsLoaded(List<Event> events) {
        {
            final Map unique = new LinkedHashMap<>();
            AppUtils.forEach(events, new app.dashboard3.ActionHandler(unique, 1));
            // The cast requires the repository to pass an ArrayList; the list is emptied and
            // refilled in place with the map's values, in insertion order.
            final ArrayList<Event> eventList = (ArrayList<Event>) events;
            eventList.clear();
            eventList.addAll(unique.values());
        }
        final DateRange range = loader.range;
        // The LinkedHashSet also drops equal elements, keeping first-seen order.
        DateRange.computeTotals(range, subscriber, new LinkedHashSet<Event>(events));
    }
}
