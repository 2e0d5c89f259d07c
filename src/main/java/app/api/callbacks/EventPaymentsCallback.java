package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import ru.dalvetix.model.PaymentAmount;

/**
 * Passes the payments of an event on to the caller.
 */
public final class EventPaymentsCallback extends CustomerApi.SilentCallback<PaymentAmount> {
    public final Callback<PaymentAmount> callback;

    public EventPaymentsCallback(Callback<PaymentAmount> callback) {
        this.callback = callback;
    }

    @Override
    public void success(PaymentAmount result, Response response) {
        super.success(result, response);
        callback.success(result, response);
    }

    @Override
    public void failure(RetrofitError error) {
        super.failure(error);
        callback.failure(error);
    }
}
