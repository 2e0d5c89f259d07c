/*
 * Dialog button handler that deletes the activity's current discount by id, using the customer
 * session key and a Retrofit callback wrapped in DeleteDiscountCallback. Success finishes the
 * activity with RESULT_OK, and failure does nothing.
 */
package app.ui.calendar;

import app.api.callbacks.CustomerApi;
import app.api.callbacks.DeleteDiscountCallback;

import app.api.ApiProvider;

import android.app.Activity;
import android.content.DialogInterface;

import utils.AppUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.Discount;
import ru.dalvetix.screens.discount.EditActionActivity;

/**
 * Удаляет скидку и при успехе закрывает экран с результатом OK.
 */
public final class DeleteDiscountListener implements DialogInterface.OnClickListener {
    public final EditActionActivity activity;

    public DeleteDiscountListener(EditActionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        CustomerApi customerApi = CustomerApi.getInstance();
        // activity.discount must be set, because its id is read when the request is sent.
        Discount discount = activity.discount;
        Callback<Discount> callback = new Callback<Discount>() {
            @Override public void failure(RetrofitError error) {
            }

            @Override
            public void success(Discount result, Response response) {
                // Ends the screen with RESULT_OK, which the caller receives only if it started
                // this activity for a result.
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            }
        };
        AppUtils.setEnabled(false);
        ApiProvider.getApi().deleteDiscount(discount.id, customerApi.getSessionKey(), new DeleteDiscountCallback(callback));
    }
}
