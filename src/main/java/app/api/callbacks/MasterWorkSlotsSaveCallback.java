/*
 * Handles the reply after work slots are saved. The returned WorkSlots replace the master's
 * workSlots, the master is saved directly with master.save(), and then the caller is notified. A
 * null master skips the storing step, and a null callback skips notification on both paths.
 */
package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.Master;
import ru.dalvetix.model.WorkSlots;

import utils.AppUtils;

public final class MasterWorkSlotsSaveCallback extends ApiCallback2 {
    private final Callback callback;
    private final Master master;

    public MasterWorkSlotsSaveCallback(Master master, Callback callback) {
        this.master   = master;
        this.callback = callback;
    }

    @Override
    public void success(Object o, Response response) {
        WorkSlots slots = (WorkSlots) o;
        AppUtils.setLoading(false);
        if (master != null) {
            master.workSlots = slots;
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
