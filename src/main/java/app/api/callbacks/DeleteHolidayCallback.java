package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Passes the result of removing a holiday on to the caller.
 */
public final class DeleteHolidayCallback extends CustomerApi.SilentCallback<String> {
    public final Callback<String> callback;

    public DeleteHolidayCallback(Callback<String> callback) {
        this.callback = callback;
    }

    @Override
    public void success(String result, Response response) {
        super.success(result, response);
        callback.success(result, response);
    }

    @Override
    public void failure(RetrofitError error) {
        super.failure(error);
        callback.failure(error);
    }
}
