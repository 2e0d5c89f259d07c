/*
 * Handles the OK button of the remove-card dialog. It shows a progress dialog and calls
 * deletePaymentMethodCustomer with the customer's session key and the card id, wrapping its own
 * callback in DeletePaymentMethodCallback. On success it stores the removal in "salon_preferences"
 * and runs onDeleted, which CardAddController supplies to reload the cards; a failure does nothing
 * in this callback.
 */
package app.payment2;

import android.content.DialogInterface;

import app.api.callbacks.CustomerApi;
import app.api.callbacks.DeletePaymentMethodCallback;
import app.api.ApiProvider;
import utils.AppUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.api.SalonsAPI;

public final class DeleteCardClickListener implements DialogInterface.OnClickListener {
    public final CardAddHelper helper;
    public final int paymentMethodId;
    public final Runnable onDeleted;

    public DeleteCardClickListener(CardAddHelper helper, int paymentMethodId, Runnable onDeleted) {
        this.helper = helper;
        this.paymentMethodId = paymentMethodId;
        this.onDeleted = onDeleted;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        CustomerApi instance = CustomerApi.getInstance();
        int methodId = this.paymentMethodId;
        Callback<Object> deletedCallback = new Callback<Object>() {
            @Override
            public final void success(Object obj, Response response) {
                // Remember the removal and force a new link on the next add
                DeleteCardClickListener.this.helper.activity.getSharedPreferences("salon_preferences", 0).edit()
                        .putBoolean("CardAddController.CARD_REMOVED", true)
                        .putLong("PaymentController.KEY_LAST_LINK_TIME", 0L).commit();
                Runnable onDeleted = DeleteCardClickListener.this.onDeleted;
                // onDeleted may be null, in which case only the preferences change.
                if (onDeleted != null) {
                    onDeleted.run();
                }
            }

            @Override
            public final void failure(RetrofitError retrofitError) {
            }
        };
        SalonsAPI api = ApiProvider.getApi();
        AppUtils.showProgressDialog(false);
        DeletePaymentMethodCallback deletePaymentMethodCallback = new DeletePaymentMethodCallback(methodId, deletedCallback);
        api.deletePaymentMethodCustomer(instance.getSessionKey(), methodId, deletePaymentMethodCallback);
    }
}
