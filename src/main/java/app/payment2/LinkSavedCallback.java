/*
 * Retrofit callback for the link requested by CardAddController's add button. On success it clears
 * the card-removed marker, stores the link as JSON with the current time for the five-minute reuse
 * check, and opens the destination activity with the payment URL, payment id and authorization
 * flag.
 */
package app.payment2;

import android.content.Intent;
import android.content.SharedPreferences;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.api.json.GsonCustomFactory;
import ru.dalvetix.model.PaymentLink;

public final class LinkSavedCallback implements Callback<PaymentLink> {
    public final CardAddHelper helper;
    public final SharedPreferences preferences;

    public LinkSavedCallback(CardAddHelper helper, SharedPreferences preferences) {
        this.helper = helper;
        this.preferences = preferences;
    }

    @Override
    public final void success(PaymentLink paymentLink, Response response) {
        // Writes with commit, which finishes before the activity starts, so a second add click
        // sees the new time.
        preferences.edit()
                .remove("CardAddController.CARD_REMOVED")
                .putLong("PaymentController.KEY_LAST_LINK_TIME", System.currentTimeMillis())
                .putString("PaymentController.KEY_LAST_LINK",
                        GsonCustomFactory.getGson().toJson(paymentLink))
                .commit();
        Intent intent = new Intent(helper.activity, helper.activityClass);
        intent.putExtra("url_extra", paymentLink.getPaymentUrl());
        intent.putExtra(
                "CardAddController.EXTRA_PAYMENT_ID",
                paymentLink.getPaymentId()
        );
        intent.putExtra(
                "CardAddController.EXTRA_PAYMENT_IS_AUTHORIZATION",
                true
        );
        helper.activity.startActivity(intent);
    }

    /**
     * A failed request opens nothing and leaves the cached link and time unchanged.
     */
    @Override
    public final void failure(RetrofitError error) {
    }
}
