/*
 * Passes a string reply from the server to the wrapped callback after clearing the loading flag.
 * Failures run the base handling and are then forwarded. The callback must not be null.
 */
package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import utils.AppUtils;

public final class StringCallback extends CustomerApi.SilentCallback {
    public final Callback callback;

    public StringCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void failure(RetrofitError retrofitError) {
        super.failure(retrofitError);
        this.callback.failure(retrofitError);
    }

    @Override
    public void success(Object obj, Response response) {
        String str = (String) obj;
        AppUtils.setLoading(false);
        this.callback.success(str, response);
    }
}
