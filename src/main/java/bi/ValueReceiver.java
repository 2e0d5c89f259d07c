package bi;

/**
 * Receives one value.
 */
public interface ValueReceiver<T> {
    void receive(T value);
}
