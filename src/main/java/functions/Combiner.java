package functions;

/**
 * Folds one item into an accumulated value and returns the new accumulated value.
 */
public interface Combiner<T, A> {
    A combine(T item, A accumulated);
}
