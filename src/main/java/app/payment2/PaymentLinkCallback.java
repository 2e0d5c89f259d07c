/*
 * Retrofit callback for a card payment link that may carry a server message. Without a message it
 * caches the link and opens the destination activity at once; with one it shows a warning dialog,
 * and LinkDialogClickListener does the same caching and opening when OK is pressed. The cache uses
 * the same "salon_preferences" keys as CardAddController, so a link opened either way is reused
 * for five minutes.
 */
package app.payment2;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.api.json.GsonCustomFactory;
import ru.dalvetix.client.R;
import ru.dalvetix.model.PaymentLink;

public final class PaymentLinkCallback implements Callback<PaymentLink> {
    /**
     * Read by LinkDialogClickListener to start the destination activity.
     */
    public final CardAddHelper helper;
    /**
     * Read by LinkDialogClickListener when it caches the link.
     */
    public final SharedPreferences preferences;

    public PaymentLinkCallback(CardAddHelper helper, SharedPreferences preferences) {
        this.helper = helper;
        this.preferences = preferences;
    }

    @Override
    public final void success(PaymentLink paymentLink, Response response) {
        // A message from the server is shown as a warning before opening the link
        if (TextUtils.isEmpty(paymentLink.getMessage())) {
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
        } else {
            // The dialog has only an OK button; if it is closed any other way, the link is neither
            // cached nor opened.
            AlertDialog.Builder builder = new AlertDialog.Builder(helper.activity, 5)
                            .setMessage(paymentLink.getMessage())
                            .setPositiveButton(
                                    android.R.string.ok,
                                    new LinkDialogClickListener(this, paymentLink)
                            );
            builder.setTitle(R.string.warning_title);
            builder.show();
        }
    }

    /**
     * A failed request shows nothing and leaves the cached link unchanged.
     */
    @Override
    public final void failure(RetrofitError error) {
    }
}
