/*
 * Stores schedule slots fetched for a master id, tagging each slot with that id before saving,
 * then hands the list to the caller. Only the id is needed, not a Master object. Failures run the
 * base handling and are then forwarded.
 */
package app.api.callbacks;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.ScheduleSlots;

import utils.AppUtils;
import keys.KeyBuilder;

public final class ScheduleSlotsByMasterIdCallback extends CustomerApi.SilentCallback {
    public final Callback callback;
    public final int masterId;

    public ScheduleSlotsByMasterIdCallback(int masterId, Callback callback) {
        this.masterId = masterId;
        this.callback = callback;
    }

    @Override
    public void failure(RetrofitError retrofitError) {
        super.failure(retrofitError);
        this.callback.failure(retrofitError);
    }

    @Override
    public void success(Object obj, Response response) {
        ArrayList<ScheduleSlots> slots = (ArrayList) obj;
        AppUtils.setLoading(false);

        // Stored slots of the same day and master are replaced by the received ones
        for (ScheduleSlots next : slots) {
            next.masterId = this.masterId;
            // The delete runs before the save for each slot. Example: two slots in the list for
            // the same day leave only the second one stored. An empty list stores nothing.
            KeyBuilder.deleteFrom(ScheduleSlots.class).where("Date=? AND MasterId=?", Long.valueOf(next.day.getTime()), Integer.valueOf(this.masterId)).execute();
            next.save();
        }
        this.callback.success(slots, response);
    }
}
