package hooks;

/**
 * Start-up hook of a screen handler. reset() binds the handler's own event handlers and views;
 * start() runs it once the handler has been registered with its flow.
 */
public interface HandlerHook {
    void reset();

    default void start() {
        reset();
    }
}
