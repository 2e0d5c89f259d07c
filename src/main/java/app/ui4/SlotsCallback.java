/*
 * Retrofit callback that merges schedule overrides into the slot list cached on the owner's
 * fragment for one master. Forced-free slots are added without duplicates, and closed slots are
 * removed afterwards, so a slot in both lists ends up closed. The list is then sorted, stored as
 * AvailableSlots under the first event's id, and the money field is redrawn.
 */
package app.ui4;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import utils.AppUtils;
import ru.dalvetix.model.AvailableSlots;
import ru.dalvetix.model.ScheduleSlots;

public final class SlotsCallback implements Callback<Object> {
    public final MasterCallback owner;
    public final ScheduleSlots slots;

    public SlotsCallback(MasterCallback owner, ScheduleSlots slots) {
        this.owner = owner;
        this.slots = slots;
    }

    @Override
    public void success(Object o, Response response) {
        // The cached list is changed in place, so the owner's map sees the merged slots. A master
        // with no entry yields null and a NullPointerException below.
        ArrayList<Integer> compiledSlots = owner.owner.smsList.get(owner.master);
        // A missing list is replaced by an empty one on the slots object itself, so later readers
        // of slots also see a non-null list.
        if (slots.add_force_free_slots == null) {
            slots.add_force_free_slots = new ArrayList<Integer>();
        }
        for (Integer slot : slots.add_force_free_slots) {
            if (!compiledSlots.contains(slot)) {
                compiledSlots.add(slot);
            }
        }
        if (slots.add_closed_slots == null) {
            slots.add_closed_slots = new ArrayList<Integer>();
        }
        for (Integer slot : slots.add_closed_slots) {
            if (compiledSlots.contains(slot)) {
                // slot is an Integer, so remove(Object) removes that value and not the element at
                // that index. Example: removing 3 from [1, 3, 5] gives [1, 5].
                compiledSlots.remove(slot);
            }
        }
        Collections.sort(compiledSlots);
        // Reads the first event, so the owner's event list must be non-empty.
        int eventId = owner.owner.event.get(0).id;
        Date selectedDate = AppUtils.toCalendar(owner.owner.hasChanges()).getTime();
        new AvailableSlots(eventId, selectedDate, compiledSlots).replace();
        owner.owner.moneyField.invalidate();
    }

    @Override
    public void failure(RetrofitError error) {

    }
}
