/*
 * Passes a successful JSON body on unchanged after clearing the loading flag. It extends
 * RequestCallback, and on error that base handler runs before the wrapped callback gets the
 * RetrofitError.
 */
package app.api.callbacks;

import com.google.gson.JsonElement;

import app.host.RequestCallback;
import utils.AppUtils;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public final class JsonResultCallback extends RequestCallback {
    public final Callback callback;

    public JsonResultCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void success(Object o, Response response) {
        // The element is forwarded as received; nothing here reads its fields.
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
