package functions;

/**
 * Turns one value into another.
 */
public interface Transformer2<T, R> {
    R transform(T value);
}
