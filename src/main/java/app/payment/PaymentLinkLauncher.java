/*
 * Opens a payment page in the customer web view for a result, and also serves as a predicate over
 * page states. Both roles read the same two constructor values: call treats target as the
 * launching Activity, while apply treats it as a list indexed by requestCode.
 */
package app.payment;

import android.app.Activity;
import android.content.Intent;

import app.function.Predicate;
import app.paywall.PageState;

import java.util.ArrayList;

import functions.Action;

import ru.dalvetix.model.PaymentLink;
import ru.dalvetix.screens.webview.CustomerWebViewActivity;

public final class PaymentLinkLauncher implements Action, Predicate {

    public final Object target;

    public final int requestCode;

    public PaymentLinkLauncher(Object target, int requestCode) {
        this.target = target;
        this.requestCode = requestCode;
    }

    @Override
    public final boolean apply(Object obj) {
        int pageIndex = ((PageState) obj).index;
        Integer expected = (Integer) ((ArrayList) target).get(requestCode);
        // A null entry at that position never matches; an index past the end of the list throws
        // IndexOutOfBoundsException.
        return expected != null && pageIndex == expected.intValue();
    }

    @Override
    public final void call(Object obj) {
        Activity activity = (Activity) target;
        int actionFlag = requestCode;
        PaymentLink link = (PaymentLink) obj;
        Intent intent = new Intent(activity, CustomerWebViewActivity.class);
        intent.putExtra("url_extra", link.getPaymentUrl());
        intent.putExtra("CardAddController.EXTRA_PAYMENT_ID", link.getPaymentId());
        intent.putExtra("CardAddController.EXTRA_PAYMENT_IS_AUTHORIZATION", false);
        activity.startActivityForResult(intent, actionFlag);
    }

}
