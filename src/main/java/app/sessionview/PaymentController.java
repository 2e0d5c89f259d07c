package app.sessionview;

import android.app.Activity;

import app.dialogs.SalonRepository;
import app.session.EditSessionPresenter;
import ru.dalvetix.model.Event;

/**
 * Prepayment of a customer's booking.
 */
public final class PaymentController {

    /**
     * What taking a prepayment needs: the booking screen, the presenter that saves the booking,
     * and the step run once the booking is saved (it starts the payment when one is due).
     */
    public static final class PaymentHandler {
        public final Activity activity;
        public final EditSessionPresenter presenter;
        public final Runnable onPrepared;

        public PaymentHandler(Activity activity, EditSessionPresenter presenter, Runnable onPrepared) {
            this.activity = activity;
            this.presenter = presenter;
            this.onPrepared = onPrepared;
        }

        /** Cancels the booking (action 4 of applyEventAction); the screen then closes with it. */
        public void handle(Event event) {
            presenter.subscribeWith(SalonRepository.INSTANCE.applyEventAction(event.id, 4),
                    (rx.functions.Action1<Event>) presenter::finishWithEvent);
        }
    }
}
