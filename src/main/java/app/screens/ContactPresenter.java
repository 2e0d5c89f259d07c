/*
 * loadSlots keeps one DaySlots per day start in days, so repeated calls for a day share one
 * request and one result. The answer is turned into MasterSlot objects and handed to the waiting
 * callbacks through deliver.
 */
package app.screens;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import app.api.callbacks.CustomerApi;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import ru.dalvetix.model.MasterSlot;
import utils.AppUtils;

/**
 * Free slots of the contact's master, one request a day, kept for the three-days view. A callback
 * added after the slots arrived is called at once.
 */
public final class ContactPresenter {
    public interface SlotsCallback {
        void onSlotsLoaded(ArrayList<MasterSlot> slots);
    }

    /** The slots of one day, once loaded, and the callbacks waiting for them. */
    public static final class DaySlots {
        public ArrayList<MasterSlot> slots;
        /**
         * Filled only while slots is null; deliver calls each callback once and then empties it.
         */
        final ArrayList<SlotsCallback> callbacks = new ArrayList<>();

        public void addCallback(SlotsCallback callback) {
            if (slots != null) {
                callback.onSlotsLoaded(slots);
            } else {
                callbacks.add(callback);
            }
        }

        /**
         * slots is set before the callbacks run, so a callback that adds another callback is
         * answered at once rather than queued during the loop.
         */
        void deliver(ArrayList<MasterSlot> loaded) {
            slots = loaded;
            for (SlotsCallback callback : callbacks) {
                callback.onSlotsLoaded(loaded);
            }
            callbacks.clear();
        }
    }

    public final Activity activity;
    public final int contactId;
    final Map<Date, DaySlots> days = new HashMap<>();

    public ContactPresenter(Activity activity, int contactId) {
        this.activity = activity;
        this.contactId = contactId;
    }

    public DaySlots loadSlots(Date date) {
        // Keys are day starts, so 09:00 and 14:30 of one day find the same entry.
        final Date day = AppUtils.startOfDay(date);
        DaySlots result = days.get(day);
        if (result != null) {
            return result;
        }
        final DaySlots daySlots = new DaySlots();
        // Stored before the request, so a second call for the same day while the request runs gets
        // this same object.
        days.put(day, daySlots);
        CustomerApi.getInstance().getPublicSlots(contactId, 0, day, day, new Callback<Map<Date, ArrayList<Integer>>>() {
            @Override
            public void success(Map<Date, ArrayList<Integer>> slotsByDay, Response response) {
                ArrayList<MasterSlot> slots = new ArrayList<>();
                // The answer is keyed by the day start as well; a missing day gives an empty list
                // rather than null, so the waiting callbacks still run.
                ArrayList<Integer> free = slotsByDay == null ? null : slotsByDay.get(day);
                if (free != null) {
                    for (Integer value : free) {
                        MasterSlot slot = new MasterSlot();
                        slot.slot = value;
                        slots.add(slot);
                    }
                }
                daySlots.deliver(slots);
            }

            @Override
            public void failure(RetrofitError error) {
                // Asked again the next time the day is shown.
                days.remove(day);
                // Waiting callbacks still get an empty list; this DaySlots keeps it, while a later
                // loadSlots call makes a new one.
                daySlots.deliver(new ArrayList<MasterSlot>());
            }
        });
        return daySlots;
    }
}
