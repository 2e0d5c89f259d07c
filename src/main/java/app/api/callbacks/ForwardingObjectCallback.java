/*
 * Forwards any response object unchanged. On success the caller runs before loading is turned off,
 * and on failure the caller is told before the base class handles the error.
 */
package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import utils.AppUtils;

public final class ForwardingObjectCallback extends ApiCallback2<Object> {
    private final Callback callback;

    public ForwardingObjectCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void failure(RetrofitError error) {
        callback.failure(error);
        super.failure(error);
    }

    @Override
    public void success(Object o, Response response) {
        callback.success(o, response);
        AppUtils.setLoading(false);
    }
}
