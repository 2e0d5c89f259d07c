package api;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Hands a reply of the API on to a plain callback.
 */
public final class ResponseCallback<T> implements Callback<T> {
    public final Callback<T> callback;

    public ResponseCallback(Callback<T> callback) {
        this.callback = callback;
    }

    @Override
    public void success(T json, Response response) {
        callback.success(json, response);
    }

    @Override
    public void failure(RetrofitError error) {
        callback.failure(error);
    }
}
