package function;

/**
 * Turns one value into another.
 */
public interface Consumer<T, R> {
    R apply(T value);
}
