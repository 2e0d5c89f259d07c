/*
 * Sets the card section's buttons and status text from the customer's payment list when loadCards
 * found no saved card. After a user removal it offers only the add button. Otherwise it takes the
 * first authorization payment in the list, shows a pending or error status from that payment's
 * status, and offers the add button whenever no card can be in progress.
 */
package app.payment2;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Payment;

public final class PaymentListCallback implements Callback<List<Payment>> {
    public final CardAddController owner;
    /**
     * The card list from loadCards, which is empty when loadCards creates this callback.
     */
    public final List payments;

    public PaymentListCallback(CardAddController owner, List payments) {
        this.owner = owner;
        this.payments = payments;
    }

    @Override
    public final void success(List<Payment> result, Response response) {
        SharedPreferences preferences =
                owner.activity.getSharedPreferences(
                        "salon_preferences",
                        Activity.MODE_PRIVATE
                );
        // After the user removed the card, only the add button is offered
        if (payments.isEmpty() && preferences.contains(
                "CardAddController.CARD_REMOVED"
        )) {
            owner.addButton.setVisibility(View.VISIBLE);
            owner.removeButton.setVisibility(View.GONE);
            owner.statusView.setVisibility(View.GONE);
            return;
        }
        Payment authorization = null;
        // Only the first authorization payment in server order is used; later ones are ignored.
        for (Payment payment : result) {
            if (payment.authorization) {
                authorization = payment;
                break;
            }
        }
        if (authorization == null) {
            owner.addButton.setVisibility(View.VISIBLE);
            owner.removeButton.setVisibility(View.GONE);
            owner.statusView.setVisibility(View.GONE);
            return;
        }
        owner.addButton.setVisibility(View.GONE);
        owner.removeButton.setVisibility(View.GONE);
        // For example, "hold" shows the pending text with both buttons hidden, "expired" shows the
        // error text with the add button, and any other status, null included, shows only the add
        // button.
        if ("pending".equals(authorization.status)
                || "new".equals(authorization.status)
                || "hold".equals(authorization.status)
                || "success".equals(authorization.status)) {
            owner.statusView.setVisibility(View.VISIBLE);
            owner.statusView.setText(R.string.prepayment_card_pending);
        } else if ("error".equals(authorization.status)
                || "expired".equals(authorization.status)) {
            owner.statusView.setVisibility(View.VISIBLE);
            owner.statusView.setText(R.string.prepayment_card_error);
            owner.addButton.setVisibility(View.VISIBLE);
        } else {
            owner.addButton.setVisibility(View.VISIBLE);
            owner.removeButton.setVisibility(View.GONE);
            owner.statusView.setVisibility(View.GONE);
        }
    }

    /**
     * A failed request leaves the section as loadCards left it.
     */
    @Override
    public final void failure(RetrofitError error) {
    }
}
