package app.ui4;

/**
 * The handler that EventActionRunnable2 casts its listener to: only the calls that it makes.
 * Nothing in the first commit creates that runnable or implements this, so what each call does
 * is left to whoever implements it.
 */
public interface ActionHandler {
    void onPrimaryAction();

    void onSecondaryAction();

    void onTertiaryAction();

    void onOtherAction();
}
