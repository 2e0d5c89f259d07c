/*
 * Forwards a String response unchanged to the wrapped Callback after switching progress visibility
 * off. Errors pass through the inherited SilentCallback handling before being forwarded.
 */
package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import utils.AppUtils;

public final class TextCallback extends CustomerApi.SilentCallback<String> {
    public final Callback callback;

    public TextCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void failure(RetrofitError error) {
        super.failure(error);
        callback.failure(error);
    }

    @Override
    public void success(String text, Response response) {
        AppUtils.setProgressVisible(false);
        callback.success(text, response);
    }
}
