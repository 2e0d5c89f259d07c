/*
 * Second step of the chain started by WorkSlotsSaveCallback: when the fixed-slots save succeeds,
 * the returned FixedSlots replace that owner's master.public_work_slots. A failure is ignored and
 * leaves the earlier value unchanged.
 */
package app.ui5;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.FixedSlots;

public final class MasterFixedSlotsCallback implements Callback {
    public final WorkSlotsSaveCallback owner;

    public MasterFixedSlotsCallback(WorkSlotsSaveCallback workSlotsSaveCallback) {
        this.owner = workSlotsSaveCallback;
    }

    @Override // retrofit.Callback
    public final void success(Object obj, Response response) {
        this.owner.master.public_work_slots = (FixedSlots) obj;
    }

    @Override // retrofit.Callback
    public final void failure(RetrofitError retrofitError) {
    }
}
