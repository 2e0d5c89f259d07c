/*
 * Loads free booking slots per day from the server and caches them by day. requestSlots returns a
 * SlotsRequest filled at once from the cache or later when the batch holding that day returns;
 * requestSlots and loadMonth queue missing days, and flushRequests sends them as one date range.
 * Only one request is in flight at a time, and each reply starts the next flush. Days are keyed by
 * Date at midnight, so dates are normalized with clearTime before lookup.
 */
package app.screens;

import android.content.Context;
import android.widget.Toast;

import app.api.callbacks.CustomerApi;
import app.connectivity.ConnectivityMonitor;
import config.AppConfig;
import config.AppConfig.AppConfigEntry;
import strings.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.client.R;

public final class SlotLoader2 {
    public interface OnSlotsLoaded {
        void onSlotsChanged();
    }

    public interface SlotsListener {
        void onSlots(ArrayList<Integer> slots);
    }

    public static final class SlotsRequest {
        public ArrayList<Integer> slots;
        public SlotsListener listener;

        public static void deliver(SlotsRequest request, ArrayList slots) {
            request.slots = slots;
            if (request.listener != null)
                request.listener.onSlots(slots);
        }

        /**
         * Delivers at once when slots already arrived, so the listener works whether it is set
         * before or after delivery.
         */
        public final void setListener(SlotsListener listener) {
            if (slots != null)
                listener.onSlots(slots);
            this.listener = listener;
        }
    }

    public Context context;
    public int columns;
    public float ratio;
    public int bookingId;
    public int duration;
    public OnSlotsLoaded onLoaded;

    public boolean loading = false;
    /**
     * pendingDates wait to be sent, requestedDates are in the request in flight, loadedSlots holds
     * replies, and waitingRequests holds one undelivered request per day.
     */
    public TreeSet<Date> pendingDates = new TreeSet<>();
    public TreeSet<Date> requestedDates = new TreeSet<>();
    public TreeMap<Date, ArrayList<Integer>> loadedSlots = new TreeMap<>();
    public HashMap<Date, SlotsRequest> waitingRequests = new HashMap<>();
    public ArrayList<Integer> slotMinutes;

    public SlotLoader2(Context context, int duration, int bookingId, float ratio) {
        this.ratio = ratio;
        this.columns = duration;
        this.context = context;
        this.bookingId = bookingId;
    }


    /**
     * Acts only when start is neither loaded nor requested, then adds the days from start minus 7
     * to start plus 6 that are neither; start on the 22nd gives the 15th to the 28th.
     */
    public final void collectMissingDates(TreeSet<Date> set, Date start) {
        if (!loadedSlots.containsKey(start)
                && !requestedDates.contains(start)) {
            HashSet<Date> dates = new HashSet<>();
            Calendar dow = Calendar.getInstance();
            dow.setTime(start);
            dow.add(Calendar.DATE, -7);
            for (int i = 0; i < 14; i++) {
                dates.add(dow.getTime());
                dow.add(Calendar.DATE, 1);
            }
            dates.removeAll(loadedSlots.keySet());
            dates.removeAll(requestedDates);
            set.addAll(dates);
        }
    }

    public final boolean hasSlots(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        clearTime(cal);
        // A day not loaded yet counts as having slots; only a loaded empty list returns false.
        return !loadedSlots.containsKey(cal.getTime()) || !loadedSlots.get(cal.getTime()).isEmpty();
    }

    public final SlotsRequest requestSlots(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        clearTime(cal);
        date = cal.getTime();

        SlotsRequest request = new SlotsRequest();
        // Offline, the request is filled with the hour list and nothing is cached or queued.
        if (!ConnectivityMonitor.instance.isOnlineState()) {
            SlotsRequest.deliver(request, buildHourList());
        } else {
            // Cached days are delivered at once; otherwise the request waits, and a second request
            // for the same uncached day replaces the first, so only the latest is delivered.
            if (loadedSlots.containsKey(date)) {
                SlotsRequest.deliver(request, loadedSlots.get(date));
            } else
                waitingRequests.put(date, request);

            TreeSet<Date> additionalRequests = new TreeSet<>();

            // двигаемся на неделю назад и неделю вперёд
            Calendar c = Calendar.getInstance();
            c.setTime(date);
            clearTime(c);
            c.add(Calendar.DATE, -7);
            Date startDate = c.getTime();
            c.add(Calendar.DATE, 14);
            Date endDate = c.getTime();

            // Each missing probe queues a two-week window: for the 15th, the 8th brings the 1st to
            // 14th and the 22nd brings the 15th to 28th, covering the requested day.
            collectMissingDates(additionalRequests, startDate);
            collectMissingDates(additionalRequests, endDate);

            pendingDates.addAll(additionalRequests);
            flushRequests();
        }
        return request;
    }

    /**
     * Queues every day of the month containing date that is not already pending, requested or
     * loaded.
     */
    public final void loadMonth(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        clearTime(cal);
        cal.set(Calendar.DAY_OF_MONTH, 1);
        HashSet<Date> dates = new HashSet<>();
        int count = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int i = 0; i < count; i++) {
            dates.add(cal.getTime());
            cal.add(Calendar.DAY_OF_MONTH, 1);
        }
        dates.removeAll(pendingDates);
        dates.removeAll(requestedDates);
        dates.removeAll(loadedSlots.keySet());
        if (!dates.isEmpty()) {
            pendingDates.addAll(dates);
            flushRequests();
        }
    }

    private static final long MONTH_MILLIS = 30L * 24 * 60 * 60 * 1000;

    public final void flushRequests() {
        // Sends only when idle and no batch is outstanding.
        if (!loading && !pendingDates.isEmpty()
                && requestedDates.isEmpty()) {
            loading = true;
            requestedDates.addAll(pendingDates);
            pendingDates.clear();
            // Trims from the latest day until the span is at most 30 days; for pending 1st to
            // 40th, the 1st to 31st are sent and the 32nd to 40th wait for the next flush.
            while (requestedDates.last().getTime() - requestedDates.first().getTime() > MONTH_MILLIS) {
                Date last = requestedDates.last();
                pendingDates.add(last);
                requestedDates.remove(last);
            }
            CustomerApi.getInstance().getFreeSlotsForPeriod(columns, duration, bookingId, requestedDates.first(), requestedDates.last(), ratio, slotMinutes, slotsCallback);
        }
    }


    public final void clearTime(Calendar cal) {
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
    }

    public final ArrayList<Integer> buildHourList() {
        AppConfigEntry config = AppConfig.entry;
        int count = (int) 96.0F;
        ArrayList<Integer> hour_records = new ArrayList<>();
        for (int i = 0; i < count; i = StringUtils.addAndNext(i, hour_records, i, 1)) {
        }
        return hour_records;
    }

    public Callback slotsCallback = new Callback() {
        @Override
        public void success(Object o, Response response) {
            Map<Date, ArrayList<Integer>> result = (Map<Date, ArrayList<Integer>>) o;
            // Days in the batch missing from the reply stay uncached and their waiting requests
            // stay parked, so they can be queued again.
            loadedSlots.putAll(result);

            for (Date date : result.keySet()) {
                if (waitingRequests.containsKey(date)) {
                    SlotsRequest request = waitingRequests.get(date);
                    if (request != null)
                        SlotsRequest.deliver(request, result.get(date));
                    waitingRequests.remove(date);
                }
            }
            if (onLoaded != null)
                onLoaded.onSlotsChanged();

            // Clearing requestedDates and loading before flushing lets the next batch, such as
            // days trimmed above, go out.
            requestedDates.clear();
            loading = false;
            flushRequests();
        }

        @Override
        public void failure(RetrofitError error) {
            // Failed days return to pending but no flush follows here, so they are retried only on
            // a later flush, such as the next requestSlots call.
            pendingDates.addAll(requestedDates);
            requestedDates.clear();
            loading = false;
            Toast.makeText(context, R.string.toast_error_slots_loading, Toast.LENGTH_SHORT).show();
        }
    };
}
