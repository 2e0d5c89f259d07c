/*
 * Forwards the payment method list after the default handling. On failure the default handling is
 * skipped when showProgress is set, so a caller showing its own progress sees the error only
 * through its callback.
 */
package app.api.callbacks;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.PaymentMethod;

/**
 * Passes the payment methods on. When the caller shows its own progress, failures go only to it.
 */
public final class PaymentMethodsCallback extends CustomerApi.SilentCallback<List<PaymentMethod>> {
    public final Callback<List<PaymentMethod>> callback;
    public final boolean showProgress;

    public PaymentMethodsCallback(Callback<List<PaymentMethod>> callback, boolean showProgress) {
        this.callback = callback;
        this.showProgress = showProgress;
    }

    @Override
    public void success(List<PaymentMethod> result, Response response) {
        super.success(result, response);
        callback.success(result, response);
    }

    @Override
    public void failure(RetrofitError error) {
        // With showProgress false, the default error handling runs first and the caller still gets
        // the error afterwards.
        if (!showProgress) {
            super.failure(error);
        }
        callback.failure(error);
    }
}
