package tracking;

/**
 * Limits on repeated failures: MAX_FAILS failures in a row count as a lasting failure.
 */
public final class FailureTracker {
    public static final int MAX_FAILS = 3;

    private FailureTracker() {
    }
}
