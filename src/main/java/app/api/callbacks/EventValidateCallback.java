package app.api.callbacks;

import com.google.gson.JsonElement;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Passes the server's validation of an event draft on to the caller.
 */
public final class EventValidateCallback extends CustomerApi.SilentCallback<JsonElement> {
    public final Callback<JsonElement> callback;

    public EventValidateCallback(Callback<JsonElement> callback) {
        this.callback = callback;
    }

    @Override
    public void success(JsonElement result, Response response) {
        super.success(result, response);
        callback.success(result, response);
    }

    @Override
    public void failure(RetrofitError error) {
        super.failure(error);
        callback.failure(error);
    }
}
