/*
 * Forwards a WithdrawCommission body, calling the wrapped callback before clearing loading, so the
 * flag is still on while the callback runs.
 */
package app.api.callbacks;

import app.host.RequestCallback;
import utils.AppUtils;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.WithdrawCommission;

public final class WithdrawCommissionCallback extends RequestCallback {
    public final Callback callback;

    public WithdrawCommissionCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void success(Object o, Response response) {
        WithdrawCommission commission = (WithdrawCommission) o;
        callback.success(commission, response);
        AppUtils.setLoading(false);
    }

    @Override
    public void failure(RetrofitError error) {
        // Errors also reach the wrapped callback before the base handler, the reverse of the order
        // most sibling callbacks use.
        callback.failure(error);
        super.failure(error);
    }
}
