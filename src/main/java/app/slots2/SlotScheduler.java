/*
 * Loads bookable time slots for one salon and service, day by day, in batches from
 * SalonRepository. getDaySlots returns a SlotDay holder at once; if that day is not loaded yet,
 * the holder is kept and filled, with its listener told, when a batch covering the day arrives.
 * Each call queues the weeks around the requested day in pendingDates. loadPendingSlots sends one
 * request at a time, spanning at most 30 days, and keeps those dates in loadingDates until it
 * succeeds or fails. Loaded days are cached in loadedSlots, and the host fragment refreshes its
 * day states after each batch.
 */
package app.slots2;

import android.content.Context;
import android.widget.Toast;

import app.connectivity.ConnectivityMonitor;
import app.dialogs.SalonRepository;
import app.ui.calendar.MonthDiscountFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.TreeMap;
import java.util.TreeSet;

import nh.BaseSubscriber;

import ru.dalvetix.client.R;
import rx.schedulers.Schedulers;
import app.mainthread.MainThreadScheduler;

public final class SlotScheduler {
    public Context context;
    public int salonId;
    public int serviceId;
    /**
     * True while a request is in flight; together with loadingDates it allows only one request at
     * a time.
     */
    public boolean loading = false;

    /**
     * Dates queued but not yet requested; the TreeSet sorts them and drops duplicates, which lets
     * loadPendingSlots trim from the far end.
     */
    public TreeSet<Date> pendingDates = new TreeSet<>();
    public TreeSet<Date> loadingDates = new TreeSet<>();
    /**
     * Cache of slot indexes per day, keyed by the local-midnight Date that getDaySlots builds;
     * lookups hit only on exact Date equality.
     */
    public TreeMap<Date, ArrayList<Integer>> loadedSlots = new TreeMap<>();

    public SlotsHost host;

    /**
     * The latest unfilled holder for each day that is not loaded yet.
     */
    public HashMap<Date, SlotDay> daySlots = new HashMap<>();

    private final HashMap<Date, ArrayList<SlotDay>> waitingDaySlots = new HashMap<>();

    public SlotScheduler(Context context, int salonId, int serviceId) {
        this.context = context;
        this.salonId = salonId;
        this.serviceId = serviceId;
    }

    /**
     * The date is cut to local midnight, so any time of the same day maps to the same cache key.
     */
    public final SlotDay getDaySlots(Date date) {
        Calendar calendarDay = Calendar.getInstance();
        calendarDay.setTime(date);
        clearTime(calendarDay);

        date = calendarDay.getTime();

        SlotDay slotDay = new SlotDay();

        // Offline: every slot of the day is offered
        if (!ConnectivityMonitor.instance.isOnlineState()) {
            ArrayList<Integer> slots = new ArrayList<>();
            // Offers indexes 0 to 95.
            for (int i = 0; i < 96; i++) {
                slots.add(i);
            }
            SlotDay.setSlots(slotDay, slots);
            return slotDay;
        }

        // A loaded day is filled at once, yet the code below still queues the weeks around it.
        if (loadedSlots.containsKey(date)) {
            SlotDay.setSlots(slotDay, loadedSlots.get(date));
        } else {
            // The latest waiting holder is kept in daySlots; an earlier holder for the same
            // unloaded date moves to waitingDaySlots and is filled with it.
            SlotDay previous = daySlots.put(date, slotDay);
            if (previous != null) {
                ArrayList<SlotDay> earlierHolders = waitingDaySlots.get(date);
                if (earlierHolders == null) {
                    earlierHolders = new ArrayList<>();
                    waitingDaySlots.put(date, earlierHolders);
                }
                earlierHolders.add(previous);
            }
        }

        TreeSet<Date> newDates = new TreeSet<>();
        Date start;
        Date end;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        clearTime(calendar);
        // For the 15th, start is the 8th and end the 22nd. collectMissingDates widens each by a
        // week, so the 1st to the 14th and the 15th to the 28th are queued.
        calendar.add(Calendar.DAY_OF_MONTH, -7);
        start = calendar.getTime();
        calendar.add(Calendar.DAY_OF_MONTH, 14);
        end = calendar.getTime();

        collectMissingDates(newDates, start);
        collectMissingDates(newDates, end);

        pendingDates.addAll(newDates);

        loadPendingSlots();

        return slotDay;
    }

    /**
     * Adds the 14 days from 7 days before the pivot to 6 days after it, leaving out those already
     * loaded or loading. If the pivot itself is loaded or loading, nothing is added, even when
     * other days in its window are missing.
     */
    public final void collectMissingDates(TreeSet<Date> missingDates, Date date) {
        if (loadedSlots.containsKey(date)) {
            return;
        }

        if (loadingDates.contains(date)) {
            return;
        }

        HashSet<Date> dates = new HashSet<>();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, -7);

        for (int i = 0; i < 14; i++) {
            dates.add(calendar.getTime());
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }

        dates.removeAll(loadedSlots.keySet());
        dates.removeAll(loadingDates);

        missingDates.addAll(dates);
    }

    public final void clearTime(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    public final void loadPendingSlots() {
        // Returns early while a request is running or when nothing is queued.
        if (loading) {
            return;
        }
        if (pendingDates.isEmpty()) {
            return;
        }
        if (!loadingDates.isEmpty()) {
            return;
        }

        loading = true;
        loadingDates.addAll(pendingDates);
        pendingDates.clear();
        // Request at most 30 days at once; the rest waits for the next request
        while ((loadingDates.last().getTime() - loadingDates.first().getTime()) > 30L * 24 * 3600L * 1000L) {
            Date date = loadingDates.last();
            pendingDates.add(date);
            loadingDates.remove(date);
        }

        // Only the first and last dates bound the request.
        SalonRepository.INSTANCE
                .getDiscountSlots2(salonId, serviceId, loadingDates.first(), loadingDates.last())
                .subscribeOn(Schedulers.io())
                .observeOn(MainThreadScheduler.get())
                .subscribe(new BaseSubscriber() {
                    @Override
                    public final void onCompleted() {
                    }

                    @Override
                    public final void onError(Throwable e) {
                        // The batch goes back to the queue, but no retry starts here; the next
                        // getDaySlots call sends it again, and waiting holders stay waiting until
                        // then.
                        pendingDates.addAll(loadingDates);
                        loadingDates.clear();
                        loading = false;
                        Toast.makeText(context, R.string.toast_error_slots_loading, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public final void onNext(Object object) {
                        HashMap<Date, ArrayList<Integer>> map = (HashMap<Date, ArrayList<Integer>>) object;
                        // Every returned day is cached before the holders waiting for it are
                        // filled.
                        loadedSlots.putAll(map);
                        for (Date date : map.keySet()) {
                            if (daySlots.containsKey(date)) {
                                SlotDay slotDay = daySlots.get(date);
                                if (slotDay != null) {
                                    SlotDay.setSlots(slotDay, map.get(date));
                                }
                                ArrayList<SlotDay> earlierHolders = waitingDaySlots.remove(date);
                                if (earlierHolders != null) {
                                    for (SlotDay earlier : earlierHolders) {
                                        SlotDay.setSlots(earlier, map.get(date));
                                    }
                                }
                                // Dropping the entry makes later getDaySlots calls for this day
                                // read loadedSlots directly.
                                daySlots.remove(date);
                            }
                        }
                        if (host != null) {
                            // The host must be a MonthDiscountFragment.FragmentSlotsHost; any
                            // other SlotsHost throws ClassCastException here.
                            MonthDiscountFragment fragment = ((MonthDiscountFragment.FragmentSlotsHost) host).fragment;
                            fragment.refreshDayStates();
                        }
                        // Both are reset before the recursive call, so that call can send the
                        // dates left over from the 30-day limit.
                        loadingDates.clear();
                        loading = false;
                        loadPendingSlots();
                    }
                });
    }

    public interface SlotsHost {
    }

    public static final class SlotDay {
        public ArrayList<Integer> slots;
        public SlotListener listener;

        /**
         * Stores the slots and notifies the single listener if one is set; a listener added later
         * gets them through addListener instead.
         */
        public static void setSlots(SlotDay slotDay, ArrayList<Integer> slots) {
            slotDay.slots = slots;
            SlotListener listener = slotDay.listener;
            if (listener != null) {
                listener.onSlotsReady(slots);
            }
        }

        /**
         * Replaces any earlier listener. If slots are already present it is called right away, so
         * the result arrives whichever comes first.
         */
        public final void addListener(SlotListener listener) {
            if (slots != null) {
                listener.onSlotsReady(slots);
            }
            this.listener = listener;
        }
    }

    public interface SlotListener {
        void onSlotsReady(ArrayList<Integer> slots);
    }
}
