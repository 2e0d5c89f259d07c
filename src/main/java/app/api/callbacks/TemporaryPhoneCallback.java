/*
 * Pulls the temporary_customer_phone string out of the response's data object and forwards just
 * that string. Failures go to the base handler, then to the wrapped callback.
 */
package app.api.callbacks;

import com.google.gson.JsonElement;

import app.host.ApiCallback;
import utils.AppUtils;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public final class TemporaryPhoneCallback extends ApiCallback {
    public final Callback callback;

    public TemporaryPhoneCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void success(Object o, Response response) {
        JsonElement element = (JsonElement) o;
        AppUtils.setLoading(false);
        // A null body clears loading but calls neither success nor failure on the wrapped
        // callback.
        if (element != null) {
            // This expects a body shaped as {"data": {"temporary_customer_phone": "..."}}.
            String phone = element.getAsJsonObject().getAsJsonObject("data")
                    .getAsJsonPrimitive("temporary_customer_phone").getAsString();
            callback.success(phone, response);
        }
    }

    @Override
    public void failure(RetrofitError error) {
        super.failure(error);
        callback.failure(error);
    }
}
