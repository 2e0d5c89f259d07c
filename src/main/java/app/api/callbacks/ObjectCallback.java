/*
 * Clears the loading flag and passes any result unchanged to the wrapped callback. Failures go
 * through the base class handling before reaching the caller.
 */
package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import utils.AppUtils;

public final class ObjectCallback extends CustomerApi.SilentCallback<Object> {
    public final Callback base;

    public ObjectCallback(Callback base) {
        this.base = base;
    }

    @Override
    public void success(Object value, Response response) {
        AppUtils.setLoading(false);

        base.success(value, response);
    }

    @Override
    public void failure(RetrofitError error) {
        super.failure(error);
        base.failure(error);
    }
}
