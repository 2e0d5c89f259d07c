package app.screens;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import app.api.callbacks.CustomerApi;
import app.connectivity.ConnectivityMonitor;
import slots.PublicSlotsCallback;

/**
 * Free booking slots of a master (contactId; 0 is the signed-in master) by day, for the three-days
 * picker. Each day has one SlotResult; a callback added after its slots arrived is called at once.
 */
public final class SlotLoader {
    public interface SlotCallback {
        void onSlotsReady(ArrayList<Integer> slots);
    }

    /** The slots of one day, once loaded, and the callbacks waiting for them. */
    public static final class SlotResult {
        public ArrayList<Integer> slots;
        final ArrayList<SlotCallback> callbacks = new ArrayList<>();

        public static void setSlots(SlotResult result, ArrayList<Integer> slots) {
            result.slots = slots;
            for (SlotCallback callback : result.callbacks) {
                callback.onSlotsReady(slots);
            }
            result.callbacks.clear();
        }

        public void addCallback(SlotCallback callback) {
            if (slots != null) {
                callback.onSlotsReady(slots);
            } else {
                callbacks.add(callback);
            }
        }
    }

    public final Activity activity;
    public int contactId;
    public boolean loadingStarted;
    /** Loaded slots by day. */
    public final TreeMap<Date, ArrayList<Integer>> daySlots = new TreeMap<>();
    /** Days asked for and not answered yet. */
    public final Set<Date> pendingSlots = new HashSet<>();
    /** The result handed out for each day. */
    public final Map<Date, SlotResult> cachedSlots = new HashMap<>();

    public SlotLoader(Activity activity) {
        this.activity = activity;
    }

    public void clearTime(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    /** Every quarter hour of the day, offered while offline. */
    public ArrayList<Integer> offlineSlots() {
        ArrayList<Integer> slots = new ArrayList<>();
        for (int slot = 0; slot < 96; slot++) {
            slots.add(slot);
        }
        return slots;
    }

    /** The day's result; a day not loaded or asked for yet is asked for now. */
    public SlotResult getSlotResult(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        clearTime(calendar);
        Date day = calendar.getTime();
        SlotResult result = cachedSlots.get(day);
        if (result == null) {
            result = new SlotResult();
            cachedSlots.put(day, result);
        }
        if (daySlots.containsKey(day)) {
            if (result.slots == null) {
                SlotResult.setSlots(result, daySlots.get(day));
            }
        } else if (!pendingSlots.contains(day)) {
            if (!ConnectivityMonitor.instance.isOnlineState()) {
                SlotResult.setSlots(result, offlineSlots());
            } else {
                pendingSlots.add(day);
                TreeMap<Date, SlotResult> request = new TreeMap<>();
                request.put(day, result);
                CustomerApi.getInstance().getPublicSlots(contactId, 0, day, day, new PublicSlotsCallback(this, request));
            }
        }
        return result;
    }
}
