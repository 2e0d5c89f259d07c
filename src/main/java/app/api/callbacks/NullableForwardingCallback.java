/*
 * Turns loading off and forwards the result as is. Success skips notification when no callback was
 * given, while failure always calls the wrapped callback after the base class.
 */
package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import utils.AppUtils;

public final class NullableForwardingCallback extends ApiCallback2<Object> {
    private final Callback callback;

    public NullableForwardingCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void success(Object o, Response response) {
        AppUtils.setLoading(false);
        if (callback != null) {
            callback.success(o, response);
        }
    }

    @Override
    public void failure(RetrofitError error) {
        super.failure(error);
        callback.failure(error);
    }
}
