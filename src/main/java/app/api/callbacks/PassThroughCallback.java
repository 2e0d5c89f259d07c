/*
 * Forwards any success payload unchanged to the wrapped Callback after switching progress
 * visibility off. Errors run through the inherited SilentCallback handling and are then forwarded.
 */
package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import utils.AppUtils;

public final class PassThroughCallback extends CustomerApi.SilentCallback<Object> {
    public final Callback callback;

    public PassThroughCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void failure(RetrofitError error) {
        super.failure(error);
        callback.failure(error);
    }

    @Override
    public void success(Object o, Response response) {
        AppUtils.setProgressVisible(false);
        callback.success(o, response);
    }
}
