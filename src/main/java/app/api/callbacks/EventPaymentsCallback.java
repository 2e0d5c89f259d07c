package app.api.callbacks;

import retrofit.Callback;
import ru.dalvetix.model.PaymentAmount;

/**
 * Passes the payments of an event on to the caller.
 */
public final class EventPaymentsCallback extends HandOnCallback<PaymentAmount> {
    public EventPaymentsCallback(Callback<PaymentAmount> callback) {
        super(callback);
    }
}
