/*
 * Completion callback given to PaymentHandler: it starts uploads, then either ends the screen with
 * the captured event when no payment is due or opens payment with 6249, whose result the presenter
 * turns into finishWithEvent(pendingEvent).
 */
package app.session;

import java.math.BigDecimal;

import ru.dalvetix.model.Event;
import ru.dalvetix.model.PrepaymentSettings;

import app.payment.PaymentLauncher;
import app.uploader.UploadManager;

public final class PrepaymentRunnable implements Runnable {

    public PrepaymentRunnable(EditSessionPresenter presenter, Event event) {
        this.presenter = presenter;
        this.event = event;
    }

    @Override
    public final void run() {
        // Uploads start before either branch, so they begin whether the screen closes or payment
        // opens.
        UploadManager.instance.start();
        PrepaymentSettings.PaymentSetting paymentType = this.presenter.getSession().paymentSetting;
        // A zero amount of any scale, such as 0.00, needs no payment.
        if (paymentType == null || paymentType.amount != null && paymentType.amount.signum() == 0) {
            this.presenter.finishWithEvent(this.event);
            return;
        }
        EditSessionPresenter current = this.presenter;
        PaymentLauncher.startPayment(current.activity, current, this.event.id, 6249);
    }

    public final Event event;

    public final EditSessionPresenter presenter;
}
