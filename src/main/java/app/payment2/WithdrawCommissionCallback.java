/*
 * Handles the commission quote for a withdrawal: the fee is passed to the supplied action on
 * success, and the fee view's compound drawables are cleared in both outcomes.
 */
package app.payment2;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.WithdrawCommission;
import ru.dalvetix.screens.prepayment.WithdrawActivity;

import functions.Action;

public final class WithdrawCommissionCallback implements Callback<WithdrawCommission> {
    public final WithdrawActivity activity;
    public final Action callback;

    public WithdrawCommissionCallback(WithdrawActivity activity, Action callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void success(WithdrawCommission commission, Response response) {
        callback.call(commission.service_fee_amount);
        activity.feeView.setCompoundDrawablesWithIntrinsicBounds(
                0, 0, 0, 0);
    }

    @Override
    public void failure(RetrofitError retrofitError) {
        // Re-enables the withdraw button so the user can try again after the failed request.
        activity.withdrawButton.setEnabled(true);
        activity.feeView.setCompoundDrawablesWithIntrinsicBounds(
                0, 0, 0, 0);
    }
}
