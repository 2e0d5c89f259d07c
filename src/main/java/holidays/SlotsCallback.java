/*
 * Writes server slot lists into a ScheduleCache and then tells the receiver that slots changed.
 */
package holidays;

import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;
import java.util.TreeMap;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.ScheduleSlots;

/**
 * Коллбек на получение временных слотов.
 */
public final class SlotsCallback implements Callback<ArrayList<ScheduleSlots>> {

    public final ScheduleCache cache;
    public final SlotsBuilder.SlotsSource listener;

    public SlotsCallback(ScheduleCache cache, SlotsBuilder.SlotsSource dispatchingSource) {
        this.cache = cache;
        this.listener = dispatchingSource;
    }

    /**
     * Each day's list replaces any cached one for the same Date; the listener must be a
     * ScheduleScreen.SlotsReceiver, or the cast throws ClassCastException.
     */
    @Override
    public void success(ArrayList<ScheduleSlots> scheduleSlots, Response response) {
        TreeMap<Date, ArrayList<Integer>> missingSlots = new TreeMap<>();
        for (ScheduleSlots slots : scheduleSlots)
            cache.slotsByDay.put(slots.day, slots.getSlotList());

        ((ScheduleScreen.SlotsReceiver) listener).onSlotsUpdated();
    }

    @Override
    public void failure(RetrofitError retrofitError) {
        // Failure leaves the cache untouched and only checks that a listener is present.
        Objects.requireNonNull(this.listener);
    }
}
