/*
 * Callback for a request that returns a Master. It closes the EmployeeCredentialsActivity once the
 * server confirms success. On failure the screen stays open and no message is shown.
 */
package employee;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.Master;
import ru.dalvetix.screens.salons.EmployeeCredentialsActivity;

public final class EmployeeCredentialsCallback implements Callback<Master> {

    public final EmployeeCredentialsActivity activity;

    public EmployeeCredentialsCallback(EmployeeCredentialsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void success(Master master, Response response) {
        activity.finish();
    }

    @Override
    public void failure(RetrofitError error) {
    }
}
