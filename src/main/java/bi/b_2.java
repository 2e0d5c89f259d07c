package bi;

/**
 * Receives one value.
 */
public interface b_2<T> {
    void d(T value);
}
