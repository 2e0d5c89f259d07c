/*
 * Handles the two answers in the prepayment flow of PrepaymentSection. An updated event marks the
 * section for reload and passes the event to the screen; a payment amount goes straight to
 * showPrepaymentState or, when money is still new or pending, triggers a fetch of the customer's
 * payments whose result goes back to the section.
 */
package app.sessionview;

import java.math.BigDecimal;

import ru.dalvetix.model.Event;
import ru.dalvetix.model.PaymentAmount;
import ru.dalvetix.screens.sessionview.SessionViewActivity;

import app.booking.ActionDispatcher2;
import app.dialogs.SalonRepository;
import app.api.ApiProvider;
import network.ApiParams;

public final class PrepaymentCallback implements rx.functions.Action1 {
    public final PrepaymentSection section;
    public final int kind;

    // kind 0 receives the payment amount, any other kind the updated event
    @Override
    public final void call(Object obj) {
        switch (this.kind) {
            default: {
                PrepaymentSection section = this.section;
                // Set before notifying so the next bindEventExtra requests the prepayment again.
                section.reloadNeeded = true;
                ((SessionViewActivity) section.activity).notifyEventUpdated((Event) obj);
                break;
            }
            case 0: {
                PrepaymentSection section = this.section;
                PaymentAmount paymentAmount = (PaymentAmount) obj;
                BigDecimal newAmount = paymentAmount.amount.nnew;
                // The amount is shown directly only when both the new and the pending parts are
                // missing or not above zero; new 0 with pending 500 instead fetches the payments.
                if (newAmount == null || newAmount.compareTo(BigDecimal.ZERO) <= 0) {
                    BigDecimal pending = paymentAmount.amount.pending;
                    if (pending == null || pending.compareTo(BigDecimal.ZERO) <= 0) {
                        section.showPrepaymentState(paymentAmount.getRemainingAmount(section.event.prepayment));
                        return;
                    }
                }
                SalonRepository repository = SalonRepository.INSTANCE;
                section.subscribeWith(ApiProvider.getApi().getPaymentsPaginationCustomer(repository.getSessionKey(), true, 0, 50, null, null).compose(ApiParams.TRANSFORMER), new ActionDispatcher2(section, 21));
                break;
            }
        }
    }

    public PrepaymentCallback(PrepaymentSection section, int kind) {
        this.kind = kind;
        this.section = section;
    }
}
