package functions;

/**
 * A step run on one value.
 */
public interface Action<T> {
    void call(T value);
}
