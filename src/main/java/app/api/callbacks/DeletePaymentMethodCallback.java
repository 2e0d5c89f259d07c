/*
 * Once the server reports success, deletes the local PaymentMethod row whose MethodId matches the
 * id fixed at construction. It then clears loading and forwards the untouched response body.
 * Errors go to the base class first.
 */
package app.api.callbacks;

import keys.KeyBuilder;
import app.host.RequestCallback;
import utils.AppUtils;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.PaymentMethod;

public final class DeletePaymentMethodCallback extends RequestCallback<Object> {
    public final int methodId;
    public final Callback callback;

    public DeletePaymentMethodCallback(int i, Callback callback) {
        this.methodId = i;
        this.callback = callback;
    }

    @Override
    public void success(Object obj, Response response) {
        // The response body is not inspected here, so only the id given to the constructor picks
        // the row.
        KeyBuilder.deleteFrom(PaymentMethod.class).where("MethodId=?", Integer.valueOf(methodId)).execute();
        AppUtils.setLoading(false);
        callback.success(obj, response);
    }

    @Override
    public void failure(RetrofitError error) {
        super.failure(error);
        callback.failure(error);
    }
}
