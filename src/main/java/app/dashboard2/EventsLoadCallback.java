/*
 * Loads dashboard events, narrows them to the selected masters, and computes the report counters.
 * onEventsLoaded keeps active events, filters them by selected master ids, de-duplicates them
 * through a map into fragment.filteredEvents, and calls refresh. call is given a Handler: it
 * counts over fragment.events and posts the raw totals, then resets the same counters, recounts
 * over filteredEvents, and posts the shares. Both posts use the same handler, so values always
 * appear before shares.
 */
package app.dashboard2;

import android.os.Handler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import app.contacts.invite.ContactFunctions;
import employee2.EmployeeSelector;
import app.filter2.IdFilter;
import functions.Action;
import app.handlers.ModelFunctions;
import support.functions.SwitchFunctions;

import ru.dalvetix.model.Event;
import ru.dalvetix.model.GlobalData;


import utils.AppUtils;
import repository.EventRepository;
import utils.MapFiller;

public final class EventsLoadCallback implements EventRepository.EventsCallback, Action {
    public final EventFlags fragment;

    public EventsLoadCallback(EventFlags fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onEventsLoaded(List<Event> eventList) {
        EventFlags fragment = this.fragment;
        // If the fragment is detached, the result is dropped, because the selected masters are
        // loaded from its activity.
        if (fragment.getActivity() == null) {
            return;
        }
        fragment.filteredEvents = AppUtils.filter(eventList, ContactFunctions.ACTIVE_EVENT_FILTER);

        // фильтруем согласно списку выбранных мастеров
        ArrayList<Integer> selectedMasters = AppUtils.map(EmployeeSelector.loadSelectedMasters(fragment.getActivity(), false), ModelFunctions.MASTER_ID_MAPPER);
        // When only the current user is selected, the selection is widened to every master from
        // the repository plus the user.
        if (selectedMasters.size() == 1 && selectedMasters.get(0) == GlobalData.getInstance().getUser().id) {
            selectedMasters.clear();
            selectedMasters.addAll(AppUtils.map(EventRepository.getMasters(), SwitchFunctions.MASTER_ID_2));
            selectedMasters.add(GlobalData.getInstance().getUser().id);
        }
        // Keeps only events whose id matches one of the selected master ids, using IdFilter with
        // the value 5.
        fragment.filteredEvents = AppUtils.filter(fragment.filteredEvents, new IdFilter(selectedMasters, 5));

        HashMap<Object, Event> eventsById = new HashMap<>();
        // Each event is put into the map, and the list is rebuilt from its values. Events with the
        // same key therefore leave a single entry, and the list order follows HashMap iteration
        // order.
        AppUtils.forEach(fragment.filteredEvents, new MapFiller(eventsById, 1));
        fragment.filteredEvents.clear();
        fragment.filteredEvents.addAll(eventsById.values());

        fragment.refresh();
    }

    @Override
    public void call(Object o) {
        EventFlags fragment = this.fragment;
        // The argument must be a Handler, or the cast throws.
        Handler handler = (Handler) o;
        EventFlags.PredicateCounter all = new EventFlags.PredicateCounter(Event.EventPredicate.all);
        EventFlags.PredicateCounter completed = new EventFlags.PredicateCounter(Event.EventPredicate.completed);
        EventFlags.PredicateCounter cancelled = new EventFlags.PredicateCounter(Event.EventPredicate.cancelled);
        EventFlags.PredicateCounter rejected = new EventFlags.PredicateCounter(Event.EventPredicate.rejected);
        EventFlags.PredicateCounter notCompleted = new EventFlags.PredicateCounter(Event.EventPredicate.notCompleted);
        EventFlags.ClientCounter clientCounter = new EventFlags.ClientCounter();
        EventFlags.PredicateCounter newEvents = new EventFlags.PredicateCounter(Event.EventPredicate.newEvents);
        EventFlags.UniqueCounter clientsNew = new EventFlags.UniqueCounter();
        // Each event is offered to all eight counters, and each counter decides for itself whether
        // it counts it.
        List<EventFlags.Counter> statCounters = Arrays.asList(all, completed, cancelled, rejected, notCompleted, clientCounter, newEvents, clientsNew);
        for (Event event : fragment.events) {
            for (EventFlags.Counter counter : statCounters)
                counter.add(event);
        }
        // The first-pass totals are copied into locals here, because the counter objects are reset
        // and reused below.
        int allCount = all.count;
        int completedCount = completed.count;
        int cancelledCount = cancelled.count;
        int rejectedCount = rejected.count;
        int notCompletedCount = notCompleted.count;
        int clientNewCount = clientCounter.count;
        int newCount = newEvents.count;
        int clientsNewCount = clientsNew.getCount();

        // The fragment's client list is replaced with the clients gathered in the first pass, for
        // use by ClientsReportListener.
        fragment.clients.clear();
        fragment.clients.addAll(clientCounter.clients.values());

        // начальные значения счетчиков
        handler.post(new EventCountUpdater(fragment, allCount, completedCount, cancelledCount, rejectedCount, notCompletedCount, clientNewCount, newCount, clientsNewCount));

        // сброс счетчиков
        for (EventFlags.Counter eventCounter : statCounters)
            eventCounter.reset();

        for (Event event : fragment.filteredEvents) {
            for (EventFlags.Counter eventCounter : statCounters)
                eventCounter.add(event);
        }

        // вывод итоговой статистики
        handler.post(new EventCountsPoster(fragment, allCount, all, completedCount, completed, cancelledCount, cancelled, rejectedCount, rejected, notCompletedCount, notCompleted, clientNewCount, clientCounter, newCount, newEvents, clientsNewCount, clientsNew));
    }
}
