/*
 * Casts a successful response to Discount, clears the loading flag and forwards it without storing
 * anything locally. Failures go to the base class handler before the wrapped callback.
 */
package app.api.callbacks;

import app.host.RequestCallback;
import utils.AppUtils;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.Discount;

public final class DiscountCallback extends RequestCallback {
    public final Callback callback;

    public DiscountCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void success(Object o, Response response) {
        // A body of another type throws ClassCastException here, before loading is cleared.
        Discount discount = (Discount) o;
        AppUtils.setLoading(false);
        callback.success(discount, response);
    }

    @Override
    public void failure(RetrofitError error) {
        super.failure(error);
        callback.failure(error);
    }
}
