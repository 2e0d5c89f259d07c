/*
 * Carries the activity and destination class that the other payment classes use to open the
 * payment screen, plus two static helpers. collectPayments keeps the server payments that are
 * settled or already known locally and saves them. handleCallbackUrl recognises the payment
 * callback addresses, records a local "new" payment from the intent extras and expires the cached
 * link.
 */
package app.payment2;

import android.app.Activity;

import utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

import ru.dalvetix.model.Payment;
import ru.dalvetix.model.PaymentPaginationResult;

import app.booking.ActionDispatcher2;
import strings.StringUtils;

public final class CardAddHelper {
    public Activity activity;
    public Class<? extends Activity> activityClass;

    /**
     * A server payment is saved and returned when its status is neither "new" nor "pending", or
     * when AppUtils.find with ActionDispatcher2(payment, 8) returns a non-null match among the
     * stored new or pending rows. For example, a "success" payment is always kept, while a "new"
     * one is kept only when such a match exists.
     */
    public static List<Payment> collectPayments(PaymentPaginationResult result) {
        List<Payment> list = StringUtils.selectFrom(Payment.class)
                .where("Status LIKE ? OR Status LIKE ?", "new", "pending")
                .execute();
        ArrayList<Payment> toReturn = new ArrayList<>();
        for (Payment payment : result.service_payments) {
            if (!payment.status.equals("new") && !payment.status.equals("pending")
                    || AppUtils.find(list, new ActionDispatcher2(payment, 8)) != null) {
                payment.save();
                toReturn.add(payment);
            }
        }
        return toReturn;
    }

    /**
     * Returns false and changes nothing for any URL not containing one of the three callback
     * paths.
     */
    public static boolean handleCallbackUrl(String string, Activity activity) {
        boolean isCallbackUrl = (string.contains("/callbacks/authorize_card_with_form")
             || string.contains("/callbacks/withhold_prepayment_with_form"))
             || string.contains("/callbacks/withdraw_from_unregistered_card");
        if (!isCallbackUrl) {
            return false;
        }
        // Defaults to id 0 and a non-authorization payment when the extras are missing.
        int id = activity.getIntent().getIntExtra("CardAddController.EXTRA_PAYMENT_ID", 0);
        boolean bool = activity.getIntent()
                          .getBooleanExtra(
                                  "CardAddController.EXTRA_PAYMENT_IS_AUTHORIZATION",
                                  false
                          );
        Payment payment = new Payment();
        payment.id = id;
        payment.status = "new";
        payment.authorization = bool;
        payment.save();
        o4.c.b().i(
                new CardAddHelper.AuthorizationFlag(
                        activity.getIntent()
                                .getBooleanExtra(
                                        "CardAddController.EXTRA_PAYMENT_IS_AUTHORIZATION",
                                        false
                                )
                )
        );
        // Zeroing the time makes the next add click request a fresh link instead of reusing one
        // that has already been used; commit writes synchronously before true is returned.
        activity.getSharedPreferences("salon_preferences", Activity.MODE_PRIVATE)
                .edit()
                .putLong("PaymentController.KEY_LAST_LINK_TIME", 0L)
                .commit();
        return true;
    }

    public CardAddHelper(
            Activity activity,
            Class<? extends Activity> destination
    ) {
        this.activity = activity;
        this.activityClass = destination;
    }

    /**
     * Holds the authorization extra of the intent that reached a callback URL.
     */
    public static final class AuthorizationFlag {
        public boolean authorization;

        public AuthorizationFlag(boolean authorization) {
            this.authorization = authorization;
        }
    }
}
