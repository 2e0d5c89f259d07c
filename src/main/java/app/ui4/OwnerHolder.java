package app.ui4;

/**
 * The holder that EventActionRunnable3 casts its listener to: only the calls that it makes.
 * Nothing in the first commit creates that runnable or implements this, so what each call does
 * is left to whoever implements it.
 */
public interface OwnerHolder {
    void onOpen();

    void onCancel();

    void onConfirm();

    void onWait();
}
