/*
 * After the server confirms a slot deletion, removes the cached ScheduleSlots rows for one master
 * and one date, then forwards the server's string reply. The master and date are fixed at
 * construction and must be non-null when success runs.
 */
package app.api.callbacks;

import com.activeandroid.query.Delete;

import java.util.Date;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.Master;
import ru.dalvetix.model.ScheduleSlots;

import utils.AppUtils;

public final class DeleteScheduleSlotsCallback extends ApiCallback2 {
    private final Callback callback;

    private final Master master;

    private final Date date;

    public DeleteScheduleSlotsCallback(Master master, Date date, Callback callback) {
        this.master   = master;
        this.date     = date;
        this.callback = callback;
    }

    @Override
    public void success(Object o, Response response) {
        String slots = (String) o;
        AppUtils.setLoading(false);
        // Matching is exact. Date is compared with date.getTime(), the millisecond timestamp, so a
        // row stored for the same day at a different time of day is not deleted.
        new Delete().from(ScheduleSlots.class).where(
                "MasterId=? AND Date=?", master.id, date.getTime()).execute();
        callback.success(slots, response);
    }

    @Override
    public void failure(RetrofitError error) {
        super.failure(error);
        callback.failure(error);
    }
}
