package function;

/**
 * Folds one item into a running result and returns the new result.
 */
public interface Transformer2<T, A> {
    A apply(T item, A accumulated);
}
