/*
 * Caches slot lists per day for the months shown in the calendar, merging locally stored schedules
 * with server results. loadMonth answers first from the local repository and then, when online,
 * fetches the same range from the server. loadedMonths and pendingMonths keep a month from being
 * fetched twice, and isLoaded counts both. All months share one slotsByDay map, so every listener
 * receives the whole map rather than just its month.
 */
package holidays;

import app.api.callbacks.CustomerApi;
import calendar.CalendarCellItem;
import app.connectivity.ConnectivityMonitor;
import repository.EventRepository;
import utils.AppUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.TreeMap;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.ScheduleSlots;

/**
 * Кэш расписания мастера по месяцам.
 */
public final class ScheduleCache {

    /**
     * A month moves from pending to loaded only after a successful server response; offline or
     * failed loads leave it in neither set, so a later scroll asks for it again.
     */
    public HashSet<CalendarCellItem> loadedMonths = new HashSet<>();
    public HashSet<CalendarCellItem> pendingMonths = new HashSet<>();

    /**
     * Date keys compare by exact milliseconds, so lookups must use the same time of day as the
     * stored day values.
     */
    public TreeMap<Date, ArrayList<Integer>> slotsByDay = new TreeMap<>();

    public void loadMonth(final CalendarCellItem item, final SlotsListener listener) {
        if (loadedMonths.contains(item)) {
            listener.onSlotsLoaded(slotsByDay);
            return;
        }

        // A month already in flight returns without calling this listener at all.
        if (pendingMonths.contains(item))
            return;

        pendingMonths.add(item);

        Calendar startCal = Calendar.getInstance();
        Calendar endCal = Calendar.getInstance();

        startCal.setTime(item.date);
        startCal = AppUtils.alignToMonth(startCal);
        // The range starts at the aligned date plus one day and ends one month later less one day,
        // so a start of 1 March gives an end of 31 March.
        startCal.add(Calendar.DAY_OF_YEAR, 1);

        endCal.setTimeInMillis(startCal.getTimeInMillis());
        endCal.add(Calendar.MONTH, 1);
        endCal.add(Calendar.DAY_OF_YEAR, -1);

        Date startDate = startCal.getTime();
        Date endDate = endCal.getTime();

        List<ScheduleSlots> cachedSchedule = EventRepository.getScheduleSlots(startDate, endDate);
        for (ScheduleSlots scheduleSlots : cachedSchedule) {
            slotsByDay.put(scheduleSlots.day, scheduleSlots.getSlotList());
        }
        // The listener is notified with local data before any network call, so it can be called a
        // second time on success.
        listener.onSlotsLoaded(slotsByDay);

        // Offline, the month leaves pending without being marked loaded, so it will be requested
        // again.
        if (!ConnectivityMonitor.instance.isOnlineState()) {
            pendingMonths.remove(item);
            return;
        }

        CustomerApi.getInstance().getScheduleForCurrent(startDate, endDate, false,
                new Callback<ArrayList<ScheduleSlots>>() {
                    @Override
                    public void success(ArrayList<ScheduleSlots> scheduleSlots, Response response) {
                        for (ScheduleSlots slots : scheduleSlots) {
                            slotsByDay.put(slots.day, slots.getSlotList());
                        }
                        pendingMonths.remove(item);
                        loadedMonths.add(item);

                        listener.onSlotsLoaded(slotsByDay);
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        // Failure sends no notification; the local data already delivered stays in
                        // the map.
                        pendingMonths.remove(item);
                    }
                });
    }

    public boolean hasSlots(Date day) {
        return slotsByDay.keySet().contains(day);
    }

    public ArrayList<Integer> getSlots(Date day) {
        return slotsByDay.get(day);
    }

    public boolean isLoaded(CalendarCellItem cacheItem) {
        return loadedMonths.contains(cacheItem) || pendingMonths.contains(cacheItem);
    }

    public interface SlotsListener {
        void onSlotsLoaded(TreeMap<Date, ArrayList<Integer>> treeMap);
    }
}
