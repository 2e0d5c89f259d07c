/*
 * Handles the server's reply to a withdrawal. It reads payment_id from the response object, saves
 * a local payment with status "new" and authorization false, the kind of stored row that
 * CardAddHelper.collectPayments queries by status, then finishes the activity with RESULT_OK.
 */
package app.payment2;

import android.app.Activity;

import com.google.gson.JsonElement;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.Payment;
import ru.dalvetix.screens.prepayment.WithdrawActivity;

public final class WithdrawPaymentCallback implements Callback<JsonElement> {
    public final WithdrawActivity activity;

    public WithdrawPaymentCallback(WithdrawActivity activity) {
        this.activity = activity;
    }

    @Override
    public void success(JsonElement jsonElement, Response response) {
        JsonElement jsonPayment = jsonElement.getAsJsonObject().getAsJsonPrimitive("payment_id");
        int paymentId = jsonPayment.getAsInt();
        Payment payment = new Payment();
        payment.id = paymentId;
        payment.status = "new";
        payment.authorization = false;
        payment.save();
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    @Override
    public void failure(RetrofitError retrofitError) {
    }
}
