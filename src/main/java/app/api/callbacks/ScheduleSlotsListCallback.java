/*
 * After a server request succeeds, stores for the given master the slots given at construction,
 * not the response body. It then passes the raw response object to the caller.
 */
package app.api.callbacks;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.Master;
import ru.dalvetix.model.ScheduleSlots;

import utils.AppUtils;
import keys.KeyBuilder;

public final class ScheduleSlotsListCallback extends CustomerApi.SilentCallback<Object> {
    public final Callback callback;
    public final Master master;
    public final List scheduleSlots;

    public ScheduleSlotsListCallback(List list, Master master, Callback callback) {
        this.scheduleSlots = list;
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
        AppUtils.setLoading(false);

        // Each slot gets the master's id and replaces stored slots with the same day and master
        // id. The local slots change only after the server has answered successfully.
        for (ScheduleSlots next : (List<ScheduleSlots>) this.scheduleSlots) {
            next.masterId = this.master.id;
            KeyBuilder.deleteFrom(ScheduleSlots.class).where("Date=? AND MasterId=?", Long.valueOf(next.day.getTime()), Integer.valueOf(this.master.id)).execute();
            next.save();
        }
        this.callback.success(obj, response);
    }
}
