/*
 * On success this only turns loading off and discards the result. The wrapped callback is used
 * only on failure, after the base class handles the error.
 */
package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import utils.AppUtils;

public final class ObjectNoopCallback extends ApiCallback2<Object> {
    private final Callback callback;

    public ObjectNoopCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void success(Object o, Response response) {
        AppUtils.setLoading(false);
    }

    @Override
    public void failure(RetrofitError error) {
        super.failure(error);
        callback.failure(error);
    }
}
