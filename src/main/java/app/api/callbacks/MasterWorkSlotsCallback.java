/*
 * Puts the received WorkSlots on the given master and saves the master through EventRepository
 * before notifying the caller. Master and callback are optional. A null master means nothing is
 * stored, and a null callback means nothing is forwarded.
 */
package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.Master;
import ru.dalvetix.model.WorkSlots;

import repository.EventRepository;
import utils.AppUtils;

public final class MasterWorkSlotsCallback extends ApiCallback {
    private final Callback callback;
    private final Master master;

    public MasterWorkSlotsCallback(Master master, Callback callback) {
        this.master   = master;
        this.callback = callback;
    }

    @Override
    public void success(Object o, Response response) {
        WorkSlots slots = (WorkSlots) o;
        AppUtils.setLoading(false);
        if (master != null) {
            // The received slots replace the master's previous workSlots as a whole; nothing is
            // merged.
            master.workSlots = slots;
            EventRepository.save(master);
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
