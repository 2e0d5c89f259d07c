/*
 * Turns a paginated payments response into whatever CardAddHelper.collectPayments builds and
 * forwards that instead of the page object. Loading is cleared first. Failures go to the base
 * handler and then to the wrapped callback.
 */
package app.api.callbacks;

import app.host.RequestCallback;
import app.payment2.CardAddHelper;
import utils.AppUtils;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.PaymentPaginationResult;

public final class PaymentPageCallback extends RequestCallback {
    public final Callback callback;

    public PaymentPageCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void success(Object o, Response response) {
        PaymentPaginationResult result = (PaymentPaginationResult) o;
        // The loading flag is turned off before collecting, so it is already off while the helper
        // runs.
        AppUtils.setLoading(false);
        // The caller never sees the raw PaymentPaginationResult, only what
        // CardAddHelper.collectPayments returns.
        callback.success(CardAddHelper.collectPayments(result), response);
    }

    @Override
    public void failure(RetrofitError error) {
        super.failure(error);
        callback.failure(error);
    }
}
