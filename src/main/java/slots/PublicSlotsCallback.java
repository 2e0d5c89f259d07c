package slots;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import app.screens.SlotLoader;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Hands the master's free slots of the asked days to their results and keeps them in the loader;
 * a day missing from the answer, or a failed request, gets an empty list so its column stops
 * loading.
 */
public final class PublicSlotsCallback implements Callback<Map<Date, ArrayList<Integer>>> {
    public final SlotLoader loader;
    public final Map<Date, SlotLoader.SlotResult> results;

    public PublicSlotsCallback(SlotLoader loader, Map<Date, SlotLoader.SlotResult> results) {
        this.loader = loader;
        this.results = results;
    }

    @Override
    public void success(Map<Date, ArrayList<Integer>> slotsByDay, Response response) {
        for (Map.Entry<Date, SlotLoader.SlotResult> entry : results.entrySet()) {
            ArrayList<Integer> slots = slotsByDay != null ? slotsByDay.get(entry.getKey()) : null;
            if (slots == null) {
                slots = new ArrayList<>();
            }
            loader.daySlots.put(entry.getKey(), slots);
            loader.cachedSlots.put(entry.getKey(), entry.getValue());
            loader.pendingSlots.remove(entry.getKey());
            SlotLoader.SlotResult.setSlots(entry.getValue(), slots);
        }
        loader.loadingStarted = false;
    }

    @Override
    public void failure(RetrofitError error) {
        for (Map.Entry<Date, SlotLoader.SlotResult> entry : results.entrySet()) {
            loader.pendingSlots.remove(entry.getKey());
            SlotLoader.SlotResult.setSlots(entry.getValue(), new ArrayList<Integer>());
        }
        loader.loadingStarted = false;
    }
}
