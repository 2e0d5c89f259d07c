/*
 * Passes a JSON element result to the wrapped callback after clearing the loading flag. On failure
 * the caller is told first and the base class handling runs afterwards, unlike most callbacks
 * here.
 */
package app.api.callbacks;

import com.google.gson.JsonElement;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import utils.AppUtils;

public final class JsonElementCallback extends CustomerApi.SilentCallback {
    public final Callback callback;

    public JsonElementCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void success(Object o, Response response) {
        JsonElement result = (JsonElement) o;
        AppUtils.setLoading(false);

        callback.success(result, response);
    }

    @Override
    public void failure(RetrofitError error) {
        callback.failure(error);
        super.failure(error);
    }
}
