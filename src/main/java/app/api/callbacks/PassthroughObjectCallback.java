/*
 * Forwards any result object untouched after turning loading off. Failures pass through the base
 * class and then to the wrapped callback, which must be non-null on both paths.
 */
package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import utils.AppUtils;

public final class PassthroughObjectCallback extends ApiCallback2<Object> {
    private final Callback callback;

    public PassthroughObjectCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void success(Object o, Response response) {
        AppUtils.setLoading(false);
        callback.success(o, response);
    }

    @Override
    public void failure(RetrofitError error) {
        super.failure(error);
        callback.failure(error);
    }
}
