package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Passes the result of marking messages read on to the caller.
 */
public final class MarkMessagesReadCallback extends CustomerApi.SilentCallback<Object> {
    public final Callback<Object> callback;

    public MarkMessagesReadCallback(Callback<Object> callback) {
        this.callback = callback;
    }

    @Override
    public void success(Object result, Response response) {
        super.success(result, response);
        callback.success(result, response);
    }

    @Override
    public void failure(RetrofitError error) {
        super.failure(error);
        callback.failure(error);
    }
}
