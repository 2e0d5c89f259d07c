package rh;

/**
 * One step of a fold over a list: takes an item and the value so far, returns the next value.
 */
public interface Reducer<T, A> {
    A reduce(T item, A accumulated);
}
