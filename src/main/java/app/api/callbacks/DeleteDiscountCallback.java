/*
 * Removes the discount row whose DiscountId equals the id in the server's response, then clears
 * loading and passes that discount on. Errors go to the base class and then to the wrapped
 * callback.
 */
package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import keys.KeyBuilder;
import app.host.RequestCallback;
import utils.AppUtils;
import ru.dalvetix.model.Discount;

public final class DeleteDiscountCallback extends RequestCallback {
    public final Callback callback;

    public DeleteDiscountCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void success(Object o, Response response) {
        Discount discount = (Discount) o;
        // The delete runs before the callback, so any code the callback triggers already sees the
        // row gone.
        KeyBuilder.deleteFrom(Discount.class).where("DiscountId=?", Integer.valueOf(discount.id)).execute();
        AppUtils.setLoading(false);
        callback.success(discount, response);
    }

    @Override
    public void failure(RetrofitError error) {
        super.failure(error);
        callback.failure(error);
    }
}
