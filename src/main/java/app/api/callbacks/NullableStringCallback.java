/*
 * Passes a string reply to an optional callback; with a null callback both outcomes end here. The
 * loading flag is cleared on failure as well, before the base handling runs.
 */
package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import utils.AppUtils;

public final class NullableStringCallback extends CustomerApi.SilentCallback {
    public final Callback callback;

    public NullableStringCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void failure(RetrofitError retrofitError) {
        AppUtils.setLoading(false);
        super.failure(retrofitError);
        if (this.callback != null) {
            this.callback.failure(retrofitError);
        }
    }

    @Override
    public void success(Object obj, Response response) {
        String str = (String) obj;
        AppUtils.setLoading(false);
        Callback callback2 = this.callback;
        if (callback2 != null) {
            callback2.success(str, response);
        }
    }
}
