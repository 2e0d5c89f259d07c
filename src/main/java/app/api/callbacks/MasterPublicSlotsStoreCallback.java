/*
 * Stores the FixedSlots returned after public slots are saved: they become the master's
 * public_work_slots, and the master is saved with its own save method before the optional callback
 * runs. A null master skips storage, and a null callback skips notification on both paths.
 */
package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.FixedSlots;
import ru.dalvetix.model.Master;

import utils.AppUtils;

public final class MasterPublicSlotsStoreCallback extends ApiCallback2 {
    private final Callback callback;
    private final Master master;

    public MasterPublicSlotsStoreCallback(Master master, Callback callback) {
        this.master   = master;
        this.callback = callback;
    }

    @Override
    public void success(Object o, Response response) {
        FixedSlots slots = (FixedSlots) o;
        AppUtils.setLoading(false);
        if (master != null) {
            master.public_work_slots = slots;
            master.save();
        }
        if (callback != null) {
            callback.success(slots, response);
        }
    }

    @Override
    public void failure(RetrofitError error) {
        super.failure(error);
        if (callback != null) {
            callback.failure(error);
        }
    }
}
