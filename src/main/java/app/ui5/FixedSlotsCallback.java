/*
 * Second step of the chain started by WorkSlotsCallback: when the fixed-slots save succeeds, the
 * returned FixedSlots replace the owner's master.public_work_slots. A failure is ignored and
 * leaves the earlier value in place.
 */
package app.ui5;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.FixedSlots;

public final class FixedSlotsCallback implements Callback {
    public final WorkSlotsCallback owner;

    public FixedSlotsCallback(WorkSlotsCallback workSlotsCallback) {
        this.owner = workSlotsCallback;
    }

    @Override // retrofit.Callback
    public final void success(Object obj, Response response) {
        this.owner.master.public_work_slots = (FixedSlots) obj;
    }

    @Override // retrofit.Callback
    public final void failure(RetrofitError retrofitError) {
    }
}
