package navigation;

import app.dialogs.SalonRepository;
import app.payment.PaymentLinkLauncher;
import app.ui5.BaseActivity2;
import app.ui5.ScreenDelegate;

/**
 * Opens the payment page of a session: the backend gives the session's prepayment link, and the
 * link opens in the web view for a result under requestCode.
 */
public final class Navigator {

    private Navigator() {
    }

    public static void launch(BaseActivity2 activity, ScreenDelegate presenter, int sessionId, int requestCode) {
        // An amount of 0 asks for the link of the whole prepayment.
        presenter.subscribeWith(SalonRepository.INSTANCE.getPaymentLink(sessionId, 0), new PaymentLinkLauncher(activity, requestCode));
    }
}
