/*
 * Handles the list of saved payment methods during trial activation: an empty list starts card
 * adding through the TrialActivator's CardAddHelper, and a non-empty list activates the trial
 * directly.
 */
package app.paywall.control;

import android.content.Intent;
import android.content.SharedPreferences;

import java.util.List;

import app.api.callbacks.CustomerApi;
import app.payment2.CardAddHelper;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.api.json.GsonCustomFactory;
import ru.dalvetix.model.PaymentLink;

public final class PaymentLinkCallback implements Callback<List<?>> {
        public final TrialActivator trialActivator;
        public final String featureId;

        public PaymentLinkCallback(TrialActivator trialActivator, String featureId) {
            this.trialActivator = trialActivator;
            this.featureId = featureId;
        }

        @Override public final void success(List<?> methods, Response response) {
            if(methods.isEmpty()) {
                // Without a payment method a stored payment link is reused for five minutes, else a new one is requested.
                CardAddHelper helper = trialActivator.cardAddHelper;
                SharedPreferences preferences = helper.activity.getSharedPreferences("salon_preferences", 0);
                long lastLinkTime = preferences.getLong("PaymentController.KEY_LAST_LINK_TIME", 0L);
                // 300000 ms is five minutes. A missing timestamp reads as 0, which always exceeds
                // the limit, so a new link is requested; a link stored 200000 ms ago is reused.
                if(System.currentTimeMillis() - lastLinkTime > 300000L) {
                    // Fully qualified because it is a different class with the same simple name;
                    // it receives the helper and the preferences.
                    CustomerApi.getInstance().addCardLink(new app.payment2.PaymentLinkCallback(helper, preferences));
                } else {
                    PaymentLink link = GsonCustomFactory.getGson()
                            .fromJson(preferences.getString("PaymentController.KEY_LAST_LINK", ""), PaymentLink.class);
                    Intent intent = new Intent(helper.activity, helper.activityClass);
                    intent.putExtra("url_extra", link.getPaymentUrl());
                    intent.putExtra("CardAddController.EXTRA_PAYMENT_ID", link.getPaymentId());
                    // The stored link opens in the helper's activity class as an authorization
                    // payment, with its url and payment id as extras.
                    intent.putExtra("CardAddController.EXTRA_PAYMENT_IS_AUTHORIZATION", true);
                    helper.activity.startActivity(intent);
                }
            } else {
                // featureId is passed as the paymentId argument; when it is null, activateTrial
                // only reloads the master and does not start the trial on the backend.
                trialActivator.activateTrial(this.featureId);
            }
        }

        /**
         * A failed request does nothing: no link, no trial and no message.
         */
        @Override public final void failure(RetrofitError error) {}
    }
