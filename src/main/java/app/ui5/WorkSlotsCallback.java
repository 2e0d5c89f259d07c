/*
 * First step of a two-request chain: work slots that arrive are stored on the master, then the
 * master's current public_work_slots go to saveFixedSlots with a FixedSlotsCallback, which stores
 * the reply. A failed first request ends the chain.
 */
package app.ui5;

import app.api.callbacks.CustomerApi;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.Master;
import ru.dalvetix.model.WorkSlots;

public final class WorkSlotsCallback implements Callback {
    public final Master master;

    public WorkSlotsCallback(Master master) {
        this.master = master;
    }

    @Override // retrofit.Callback
    public final void success(Object obj, Response response) {
        this.master.workSlots = (WorkSlots) obj;
        CustomerApi.getInstance().saveFixedSlots(this.master.public_work_slots, new FixedSlotsCallback(this));
    }

    @Override // retrofit.Callback
    public final void failure(RetrofitError retrofitError) {
    }
}
