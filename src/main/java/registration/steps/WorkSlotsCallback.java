/*
 * Retrofit callback for saving work slots: on success it casts the owning WorkSlotsFragment's
 * listener to WelcomeActivity and moves registration on to the phone form.
 */
package registration.steps;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.ui5.WelcomeActivity;
import ru.dalvetix.model.WorkSlots;

public final class WorkSlotsCallback implements Callback<WorkSlots> {
    public final WorkSlotsFragment owner;

    public WorkSlotsCallback(WorkSlotsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void success(WorkSlots workSlots, Response response) {
        WelcomeActivity listener = (WelcomeActivity) owner.listener;
        listener.showPhoneForm();
    }

    @Override
    public void failure(RetrofitError error) {

    }
}
