package callbacks;

/**
 * Delivers completion callbacks: TaskRunnable, posted to the main thread, calls onComplete of the
 * CompletionCallback it carries.
 */
public final class CallbackDispatcher {
    public static final CallbackDispatcher INSTANCE = new CallbackDispatcher();

    private CallbackDispatcher() {
    }
}
