package api;

import com.google.gson.JsonObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Hands a raw JSON reply of the API on to a plain callback.
 */
public final class ResponseCallback implements Callback<JsonObject> {
    public final Callback callback;

    public ResponseCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void success(JsonObject json, Response response) {
        callback.success(json, response);
    }

    @Override
    public void failure(RetrofitError error) {
        callback.failure(error);
    }
}
