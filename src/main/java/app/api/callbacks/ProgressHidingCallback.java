/*
 * Clears the loading flag and passes the result unchanged to the wrapped callback. On failure the
 * base class handling runs before the error is forwarded.
 */
package app.api.callbacks;

import utils.AppUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public final class ProgressHidingCallback extends CustomerApi.SilentCallback<Object> {
    public final Callback base;

    public ProgressHidingCallback(Callback base) {
        this.base = base;
    }

    @Override
    public void success(Object o, Response response) {
        AppUtils.setLoading(false);
        base.success(o, response);
    }

    @Override
    public void failure(RetrofitError error) {
        super.failure(error);
        base.failure(error);
    }
}
