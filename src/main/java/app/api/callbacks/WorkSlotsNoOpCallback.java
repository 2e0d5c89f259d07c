/*
 * Callback that discards both the work slots result and any error, so the request runs with no
 * reaction to its outcome.
 */
package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.WorkSlots;

public final class WorkSlotsNoOpCallback implements Callback<WorkSlots> {
    @Override
    public void success(WorkSlots workSlots, Response response) {
    }

    @Override
    public void failure(RetrofitError error) {
    }
}
