package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Runs the default handling, then passes the answer on to the caller. A subclass may work on a
 * successful answer in onResult before the caller gets it.
 */
public class HandOnCallback<T> extends CustomerApi.SilentCallback<T> {
    public final Callback<T> callback;

    public HandOnCallback(Callback<T> callback) {
        this.callback = callback;
    }

    /** Called between the default handling and the caller. */
    protected void onResult(T result) {
    }

    @Override
    public void success(T result, Response response) {
        super.success(result, response);
        onResult(result);
        callback.success(result, response);
    }

    @Override
    public void failure(RetrofitError error) {
        super.failure(error);
        callback.failure(error);
    }
}
