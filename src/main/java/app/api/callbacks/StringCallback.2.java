package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import utils.AppUtils;

/**
 * Forwards a string result unchanged. The wrapped callback must not be null, since both paths call
 * it without a check.
 */
public final class StringCallback extends CustomerApi.SilentCallback<String> {
    public final Callback callback;

    public StringCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void failure(RetrofitError error) {
        super.failure(error);
        callback.failure(error);
    }

    @Override
    public void success(String s, Response response) {
        AppUtils.setProgressVisible(false);
        callback.success(s, response);
    }
}
