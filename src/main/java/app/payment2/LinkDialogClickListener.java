/*
 * Handles the OK button of the warning dialog that PaymentLinkCallback shows when a link carries a
 * message. It closes the dialog, caches the link the same way PaymentLinkCallback does for a link
 * without a message, and opens the destination activity with the payment URL, payment id and
 * authorization flag.
 */
package app.payment2;

import android.content.DialogInterface;
import android.content.Intent;

import ru.dalvetix.api.json.GsonCustomFactory;
import ru.dalvetix.model.PaymentLink;

public final class LinkDialogClickListener implements DialogInterface.OnClickListener {
    public final PaymentLinkCallback owner;
    public final PaymentLink link;

    public LinkDialogClickListener(PaymentLinkCallback owner, PaymentLink link) {
        this.owner = owner;
        this.link = link;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // The link is cached before the activity starts, so an add click within five minutes
        // reuses it; removing CARD_REMOVED ends the add-only state set after a deletion.
        owner.preferences.edit()
                .remove("CardAddController.CARD_REMOVED")
                .putLong("PaymentController.KEY_LAST_LINK_TIME", System.currentTimeMillis())
                .putString("PaymentController.KEY_LAST_LINK",
                        GsonCustomFactory.getGson().toJson(link))
                .commit();
        Intent intent = new Intent(owner.helper.activity, owner.helper.activityClass);
        intent.putExtra("url_extra", link.getPaymentUrl());
        intent.putExtra(
                "CardAddController.EXTRA_PAYMENT_ID",
                link.getPaymentId()
        );
        intent.putExtra(
                "CardAddController.EXTRA_PAYMENT_IS_AUTHORIZATION",
                true
        );
        owner.helper.activity.startActivity(intent);
    }
}
