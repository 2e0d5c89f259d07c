/*
 * Passes a successful JSON body to the wrapped callback after clearing the loading flag. It
 * extends ApiCallback, whose failure handling runs before the wrapped callback is told of an
 * error.
 */
package app.api.callbacks;

import com.google.gson.JsonElement;

import app.host.ApiCallback;
import utils.AppUtils;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public final class JsonCallback extends ApiCallback {
    public final Callback callback;

    public JsonCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void success(Object o, Response response) {
        // Any JsonElement is accepted, including a JSON null element, and is forwarded as is.
        JsonElement element = (JsonElement) o;
        AppUtils.setLoading(false);
        callback.success(element, response);
    }

    @Override
    public void failure(RetrofitError error) {
        super.failure(error);
        callback.failure(error);
    }
}
