/*
 * Stores the schedule slots fetched for one master. Each slot is tagged with that master's id and
 * replaces any stored slot for the same day and master. The list is then handed on unchanged to
 * the wrapped callback.
 */
package app.api.callbacks;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.Master;
import ru.dalvetix.model.ScheduleSlots;

import utils.AppUtils;
import keys.KeyBuilder;

public final class MasterScheduleCallback extends CustomerApi.SilentCallback {
    public final Callback callback;
    public final Master master;

    public MasterScheduleCallback(Master master, Callback callback) {
        this.master = master;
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

        for (ScheduleSlots next : slots) {
            next.masterId = this.master.id;
            // The delete precedes each save, so refetching a day leaves one stored row, not two.
            // Example: two slots for the same day in one list leave only the later one stored. An
            // empty list stores nothing.
            KeyBuilder.deleteFrom(ScheduleSlots.class).where("Date=? AND MasterId=?", Long.valueOf(next.day.getTime()), Integer.valueOf(this.master.id)).execute();
            next.save();
        }
        this.callback.success(slots, response);
    }
}
