/*
 * Handles the server's reply after AddExistingEmployeeFragment adds an existing employee. If the
 * returned master has no work slots yet, it requests work slots and fixed slots for that master,
 * with callbacks that discard the results. It then closes the fragment's activity. Failure is
 * ignored.
 */
package employee;

import app.api.callbacks.CustomerApi;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.Master;

public final class MasterCreatedCallback implements Callback<Master> {

    public final AddExistingEmployeeFragment owner;

    public MasterCreatedCallback(AddExistingEmployeeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void success(Master master, Response response) {
        if (master.workSlots == null) {
            CustomerApi.getInstance().getWorkSlotsForMaster(master, new CreateWorkSlotsCallback());
            CustomerApi.getInstance().getFixedSlots(master, new CreateFixedSlotsCallback());
        }

        // The fragment may be detached by the time the reply arrives, so finish is guarded.
        if (owner.getActivity() != null) {
            owner.getActivity().finish();
        }
    }

    @Override
    public void failure(RetrofitError error) {

    }

}
