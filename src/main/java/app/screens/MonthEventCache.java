/*
 * loadMonth asks EventRepository for one month, passing the online state from ConnectivityMonitor,
 * and keeps each answer in eventsByMonth under its month start. eventsToDraw holds the events of
 * every loaded month, and the whole list is passed to the listener after each answer. Once
 * destroyed is set, later answers are ignored.
 */
package app.screens;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import repository.EventRepository;
import ru.dalvetix.model.Event;

/**
 * Sessions of the months the calendar has shown, loaded once a month and handed to the screen to
 * be drawn.
 */
public final class MonthEventCache {
    public interface LoadStateListener {
        void markEventDays(List<Event> events);
    }

    public final LoadStateListener listener;
    public boolean destroyed;
    public final Set<Date> loadedMonths = new HashSet<>();
    public final List<Event> eventsToDraw = new ArrayList<>();
    public final Map<Date, List<Event>> eventsByMonth = new HashMap<>();

    public MonthEventCache(LoadStateListener listener) {
        this.listener = listener;
    }

    /** Loads the sessions of the month that starts at monthStart, unless it is loaded already. */
    public void loadMonth(final Date monthStart) {
        // Set.add returns false for a month already asked for, so each month start is requested
        // only once, even if its answer never came.
        if (!loadedMonths.add(monthStart)) {
            return;
        }
        Calendar start = Calendar.getInstance();
        start.setTime(monthStart);
        Calendar end = (Calendar) start.clone();
        end.add(Calendar.MONTH, 1);
        // The end is the last millisecond before the next month start; a month starting at 00:00
        // on the 1st ends at 23:59:59.999 on its last day.
        end.add(Calendar.MILLISECOND, -1);
        EventRepository.getInstance().loadEvents(start, end, app.connectivity.ConnectivityMonitor.instance.isOnlineAvailable(), new EventRepository.EventsCallback() {
            @Override
            public void onEventsLoaded(List<Event> events) {
                if (destroyed) {
                    return;
                }
                // A second answer for the same month replaces the first in eventsToDraw instead of
                // adding to it.
                List<Event> old = eventsByMonth.put(monthStart, events);
                if (old != null) {
                    eventsToDraw.removeAll(old);
                }
                eventsToDraw.addAll(events);
                listener.markEventDays(eventsToDraw);
            }
        });
    }
}
