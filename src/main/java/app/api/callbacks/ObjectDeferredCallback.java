/*
 * Forwards any result or error to the wrapped callback first and only then does its own work.
 * After success it clears the loading flag, and after failure it runs the base class handling.
 */
package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import utils.AppUtils;

public final class ObjectDeferredCallback extends CustomerApi.SilentCallback<Object> {
    public final Callback callback;

    public ObjectDeferredCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void failure(RetrofitError error) {
        callback.failure(error);
        super.failure(error);
    }

    @Override
    public void success(Object value, Response response) {
        callback.success(value, response);
        AppUtils.setLoading(false);
    }
}
