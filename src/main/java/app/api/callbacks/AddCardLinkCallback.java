package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import ru.dalvetix.model.PaymentLink;

/**
 * Passes the page link for adding a card on to the caller.
 */
public final class AddCardLinkCallback extends CustomerApi.SilentCallback<PaymentLink> {
    public final Callback<PaymentLink> callback;

    public AddCardLinkCallback(Callback<PaymentLink> callback) {
        this.callback = callback;
    }

    @Override
    public void success(PaymentLink result, Response response) {
        super.success(result, response);
        callback.success(result, response);
    }

    @Override
    public void failure(RetrofitError error) {
        super.failure(error);
        callback.failure(error);
    }
}
