package actions;

/**
 * What a session card runs once its form is saved.
 */
public final class SessionActions {
    /**
     * Nothing more: the saved event has already been shown by the save itself.
     */
    public static final Runnable AFTER_SAVE = () -> {
    };
}
