/*
 * Hands a string result to the wrapped callback once the loading flag is cleared, and forwards
 * errors after the base class failure handling. Nothing is stored or changed on the way.
 */
package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import utils.AppUtils;

public final class StringPassCallback extends CustomerApi.SilentCallback {
    public final Callback callback;

    public StringPassCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void success(Object o, Response response) {
        String result = (String) o;
        AppUtils.setLoading(false);

        callback.success(result, response);
    }

    @Override
    public void failure(RetrofitError error) {
        super.failure(error);
        callback.failure(error);
    }
}
