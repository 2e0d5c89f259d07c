/*
 * Loads free-slot lists per day in batches and hands them out through SlotBucket objects.
 * loadSlots returns a bucket at once. The bucket is filled right away from the cache or an offline
 * full-day list, or later when a batch answer arrives. Meanwhile the days around the requested
 * date are queued for prefetch. requestMissingSlots runs one request at a time, moving queued
 * dates into requestedDates with a 30-day cap. On success it caches the results, fills waiting
 * buckets and starts the next batch; on failure it puts the dates back in the queue. Results are
 * observed on the main scheduler, so the shared sets and maps are updated there.
 */
package ru.dalvetix.screens.dateselection;

import android.app.Activity;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import app.connectivity.ConnectivityMonitor;
import app.dialogs.ApiErrorSubscriber;
import app.dialogs.SalonRepository;

import ru.dalvetix.client.R;
import rx.schedulers.Schedulers;
import app.mainthread.MainThreadScheduler;

public final class SlotsLoader {

    public interface SlotsCallback {
        void onSlotsLoaded(ArrayList<Integer> slots);
    }

    /**
     * Whichever arrives first, the slot list or the listener, the callback fires once the bucket
     * has both.
     */
    public static final class SlotBucket {

        public ArrayList<Integer> slots;
        public SlotsCallback listener;

        public final void setListener(SlotsCallback listener) {
            // If slots were delivered earlier, the callback runs synchronously inside this call,
            // before the listener is stored.
            if (slots != null) {
                listener.onSlotsLoaded(slots);
            }
            this.listener = listener;
        }

        public static void deliver(SlotBucket bucket, ArrayList items) {
            bucket.slots = items;
            SlotsCallback listener = bucket.listener;
            if (listener != null) {
                listener.onSlotsLoaded(items);
            }
        }
    }

    public Activity activity;
    public int contactId;
    public float duration;
    public int masterId;
    public int eventId;
    public ArrayList<Integer> services;

    /**
     * Guards against a second request while one is in flight. It is cleared in both outcomes of
     * the subscriber below.
     */
    public boolean loading = false;
    /**
     * Dates queued for a future request. Kept in a TreeSet so first() and last() give the range to
     * ask for.
     */
    public TreeSet<Date> pendingDates = new TreeSet<>();
    /**
     * Dates covered by the request in flight. While this set is non-empty, no new request starts.
     */
    public TreeSet<Date> requestedDates = new TreeSet<>();
    /**
     * Cache of slot lists keyed by midnight dates, filled from each successful response.
     */
    public TreeMap<Date, ArrayList<Integer>> loadedSlots = new TreeMap<>();

    /**
     * Holds one bucket per date, so a later loadSlots for the same unloaded date replaces the
     * earlier entry.
     */
    public HashMap<Date, SlotBucket> waitingBuckets = new HashMap<>();

    public SlotsLoader(
            Activity activity, int masterId,
            int contactId,
            int eventId,
            float duration,
            ArrayList<Integer> services) {

        this.duration = duration;
        this.contactId = contactId;
        this.activity = activity;
        this.eventId = eventId;
        this.services = services;
        this.masterId = masterId;
    }

    /**
     * Lists all 96 quarter-hour indices, 0 to 95. This is the offline fallback, where every time
     * of day is offered.
     */
    public final ArrayList<Integer> buildSlotIndices() {

        ArrayList<Integer> slots;
        slots = new ArrayList<>();
        // quarter-hour slots in a day
        int shiftsInDay = 96;
        for(int i = 0; i < shiftsInDay; i++) {
            slots.add(i);
        }
        return slots;
    }

    public final SlotBucket loadSlots(Date date) {
        Calendar calendar;
        calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Zeroing the time makes the key match cached midnight dates, since Date equality compares
        // milliseconds.
        clearTime(calendar);
        Date selectedDate = calendar.getTime();
        SlotBucket bucket = new SlotBucket();

        // When offline, the full-day list is delivered synchronously. Nothing is cached, queued or
        // requested.
        if (!ConnectivityMonitor.instance.isOnlineState()) {
            ArrayList<Integer> slots = buildSlotIndices();
            SlotBucket.deliver(bucket, slots);
            return bucket;
        }

        if (loadedSlots.containsKey(selectedDate)) {
            ArrayList<Integer> items = loadedSlots.get(selectedDate);
            SlotBucket.deliver(bucket, items);
        } else {
            waitingBuckets.put(selectedDate, bucket);
        }
        TreeSet<Date> desiredDates = new TreeSet<Date>();
        Calendar pendingInterval = Calendar.getInstance();
        pendingInterval.setTime(selectedDate);
        clearTime(pendingInterval);
        // With selected day S, the endpoints are S-7 and S+7. collectMissingDates spans each
        // endpoint from -7 to +6 days, so together they cover S-14 through S+13, which is 28 days.
        int REQUEST_RADIUS = 7;
        pendingInterval.add(Calendar.DATE, -REQUEST_RADIUS);
        Date startDate = pendingInterval.getTime();
        pendingInterval.add(Calendar.DATE, REQUEST_RADIUS * 2);
        Date endDate = pendingInterval.getTime();

        collectMissingDates(desiredDates, startDate);
        collectMissingDates(desiredDates, endDate);

        // Dates accumulate here even while a request is in flight, and are picked up when that
        // request completes.
        this.pendingDates.addAll(desiredDates);
        requestMissingSlots();
        return bucket;
    }

    public final void requestMissingSlots() {
        if (loading) {
            return;
        }
        if (pendingDates.isEmpty()) {
            return;
        }
        if (requestedDates.isEmpty()) {
            loading = true;
            requestedDates.addAll(pendingDates);
            pendingDates.clear();
            // 30 days in milliseconds: 30 × 86,400,000.
            long MONTH_IN_MS = 2592000000L;

            // one request covers at most 30 days, the rest waits for the next round
            while (requestedDates.last().getTime() - requestedDates.first().getTime() > MONTH_IN_MS) {
                // Example: with queued dates from the 1st to the 35th, the 35th down to the 32nd
                // move back to pending. That leaves the 1st to the 31st, whose span is exactly 30
                // days and no longer exceeds the cap.
                Date last = requestedDates.last();
                pendingDates.add(last);
                requestedDates.remove(last);
            }

            SalonRepository repo = SalonRepository.INSTANCE;
            // The whole first-to-last range is requested, including any days inside it that are
            // already cached.
            repo.getFreeSlotsForPeriod(contactId, masterId, eventId, requestedDates.first(), requestedDates.last(), duration, services)
                    .subscribeOn(Schedulers.io())
                    .observeOn(MainThreadScheduler.get())
                    .subscribe(new ApiErrorSubscriber(activity) {
                        @Override
                        public final void onNext(Object o) {
                            Map slots = (Map) o;
                            // The response maps each Date to its slot list. Every entry is cached,
                            // whether or not a bucket waits for it.
                            loadedSlots.putAll(slots);

                            for (Date date : (Set<Date>) slots.keySet()) {
                                // Buckets for dates missing from the response keep waiting for a
                                // later response that includes them.
                                if (waitingBuckets.containsKey(date)) {
                                    SlotBucket.deliver(waitingBuckets.get(date), (ArrayList) slots.get(date));
                                    waitingBuckets.remove(date);
                                }
                            }
                            SlotsLoader loader = SlotsLoader.this;
                            // The in-flight set is cleared and the flag reset before recursing, so
                            // dates deferred by the 30-day cap are requested next.
                            loader.requestedDates.clear();
                            loader.loading = false;
                            loader.requestMissingSlots();
                        }

                        @Override
                        public final void onError(Throwable e) {
                            SlotsLoader loader = SlotsLoader.this;
                            // Failed dates go back into the queue, but they are retried only when
                            // a later loadSlots calls requestMissingSlots.
                            loader.pendingDates.addAll(loader.requestedDates);
                            loader.requestedDates.clear();
                            loader.loading = false;
                            Toast.makeText(activity, R.string.toast_error_slots_loading, Toast.LENGTH_SHORT).show();
                        }
                    });

        }
    }

    public final void collectMissingDates(TreeSet<Date> desiredDates, Date d) {
        // Only the given endpoint is checked. If it is already cached or requested, its whole
        // 14-day block is skipped even if other days in the block are not.
        if ((!loadedSlots.containsKey(d)) && (!requestedDates.contains(d))) {
            HashSet dates = new HashSet<Date>();
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(d);
            calendar.add(Calendar.DATE, -7);
            for (int i = 0; i < 14; i++) {
                dates.add(calendar.getTime());
                calendar.add(Calendar.DATE, 1);
            }

            // The block runs from d-7 to d+6. Days already cached or in flight are dropped, and
            // the rest are merged into desiredDates, where the set removes duplicates.
            dates.removeAll(loadedSlots.keySet());
            dates.removeAll(this.requestedDates);
            desiredDates.addAll(dates);
        }
    }

    /**
     * Used so that all Date keys land on local midnight and compare equal across calls.
     */
    public final void clearTime(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }
}
