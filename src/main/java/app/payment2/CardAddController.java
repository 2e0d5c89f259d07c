/*
 * Drives the saved-card section of a screen. The constructor finds the add button, remove button
 * and status text and hides all three, and loadCards then fetches the customer's payment methods
 * to decide which to show: with a card it shows the remove button and the masked number, and with
 * none PaymentListCallback decides from the payment list. The add button either reuses a cached
 * payment link or requests a new one through LinkSavedCallback, and both paths open the
 * destination activity. The remove button asks for confirmation, DeleteCardClickListener deletes
 * the first card, and DispatchRunnable action 0 calls loadCards again. The cached link, its time
 * and the card-removed marker live in the "salon_preferences" file, shared with the other payment
 * classes.
 */
package app.payment2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import app.api.callbacks.CustomerApi;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.api.json.GsonCustomFactory;
import ru.dalvetix.client.R;
import ru.dalvetix.model.PaymentLink;
import ru.dalvetix.model.PaymentMethod;

public final class CardAddController {

    public Activity activity;
    public View addButton;
    public View removeButton;
    public TextView statusView;
    public CardAddHelper helper;
    /**
     * Set only by a successful loadCards, so it is null until then and a remove click before that
     * does nothing.
     */
    public List<PaymentMethod> cards;

    public CardAddController(
            Activity activity,
            Class<? extends Activity> destination
    ) {
        this.activity = activity;
        o4.c.b().k(this);
        helper = new CardAddHelper(activity, destination);
        addButton = activity.findViewById(R.id.add_card);
        removeButton = activity.findViewById(R.id.remove_card);
        statusView = (TextView) activity.findViewById(R.id.card_added);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences preferences = helper.activity.getSharedPreferences("salon_preferences", 0);
                // The stored time is 0 when no link was ever cached, or after a deletion or a
                // handled callback URL reset it, so the difference then exceeds the window and a
                // new link is requested. For example, a link stored 240000 ms ago is reused, and
                // one stored 360000 ms ago is replaced.
                long lastLinkTime = preferences.getLong("PaymentController.KEY_LAST_LINK_TIME", 0L);
                // A stored card link is reused for five minutes
                if (System.currentTimeMillis() - lastLinkTime > 300000L) {
                    CustomerApi.getInstance().addCardLink(new LinkSavedCallback(helper, preferences));
                } else {
                    // Reads back the JSON of the last link, written together with the time by
                    // LinkSavedCallback, LinkDialogClickListener or PaymentLinkCallback.
                    PaymentLink link = GsonCustomFactory.getGson()
                            .fromJson(preferences.getString("PaymentController.KEY_LAST_LINK", ""),
                                    PaymentLink.class);
                    Intent intent = new Intent(helper.activity, helper.activityClass);
                    intent.putExtra("url_extra", link.getPaymentUrl());
                    intent.putExtra("CardAddController.EXTRA_PAYMENT_ID", link.getPaymentId());
                    // Marks the payment as a card authorization; CardAddHelper.handleCallbackUrl
                    // reads these extras back from the started activity's intent.
                    intent.putExtra("CardAddController.EXTRA_PAYMENT_IS_AUTHORIZATION", true);
                    helper.activity.startActivity(intent);
                }
            }
        });
        removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the first card is ever offered for removal.
                if (cards != null && !cards.isEmpty()) {
                    int id = cards.get(0).id;
                    // The dialog cannot be dismissed by tapping outside it, so the user must pick
                    // OK, which deletes card id and then reloads through action 0, or cancel,
                    // which only closes it.
                    new AlertDialog.Builder(helper.activity, 5).setTitle(R.string.prepayment_add_remove)
                            .setMessage(R.string.prepayment_add_remove_text).setCancelable(false)
                            .setPositiveButton(android.R.string.ok, new DeleteCardClickListener(helper, id,
                                    new DispatchRunnable(CardAddController.this, 0)))
                            .setNegativeButton(R.string.cancel, null).show();
                }
            }
        });
        // All three stay hidden until a loadCards response decides the state.
        addButton.setVisibility(View.GONE);
        removeButton.setVisibility(View.GONE);
        statusView.setVisibility(View.GONE);
    }

    public final void loadCards() {
        // Cleared first so a previous card mask is not left on screen while the request runs; a
        // failed request leaves the views as they were.
        statusView.setText("");
        CustomerApi.getInstance().getPaymentMethods(new Callback<List<PaymentMethod>>() {
            @Override
            public void success(List<PaymentMethod> paymentMethods, Response response) {
                cards = paymentMethods;
                if (paymentMethods.isEmpty()) {
                    // No saved card: the state depends on the last authorization payment
                    CustomerApi.getInstance().getPayments(new PaymentListCallback(CardAddController.this, paymentMethods));
                } else {
                    addButton.setVisibility(View.GONE);
                    removeButton.setVisibility(View.VISIBLE);
                    statusView.setVisibility(View.VISIBLE);
                    statusView.setText(activity.getString(R.string.prepayment_card_added, paymentMethods.get(0).number_mask));
                }
            }

            @Override
            public void failure(RetrofitError error) {
            }
        }, false);
    }

    public static final class RefreshEvent {
    }

    /**
     * Reloads the cards on a RefreshEvent, unless the activity is finishing, which would make the
     * reload update views that are going away.
     */
    public void onEventMainThread(RefreshEvent event) {
        if (!activity.isFinishing()) {
            loadCards();
        }
    }
}
