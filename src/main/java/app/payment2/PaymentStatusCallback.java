package app.payment2;

/**
 * Reports the outcome of a payment screen to the screen that opened it: a tap on the result's
 * button hands it to listener.
 */
public final class PaymentStatusCallback {

    public interface Listener {
        void onResult();
    }

    public Listener listener;
    /** The account the payment went to, and the withdrawal from it. */
    public WithdrawController withdrawController;

    public PaymentStatusCallback(Listener listener) {
        this.listener = listener;
    }
}
