/*
 * First step of a two-request chain: arriving work slots are stored on the master, then the
 * master's current public_work_slots are sent to saveFixedSlots with a MasterFixedSlotsCallback,
 * which stores the reply. A failed first request ends the chain.
 */
package app.ui5;

import app.api.callbacks.CustomerApi;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.Master;
import ru.dalvetix.model.WorkSlots;

public final class WorkSlotsSaveCallback implements Callback {
    public final Master master;

    public WorkSlotsSaveCallback(Master master) {
        this.master = master;
    }

    @Override // retrofit.Callback
    public final void success(Object obj, Response response) {
        this.master.workSlots = (WorkSlots) obj;
        CustomerApi.getInstance().saveFixedSlots(this.master.public_work_slots, new MasterFixedSlotsCallback(this));
    }

    @Override // retrofit.Callback
    public final void failure(RetrofitError retrofitError) {
    }
}
