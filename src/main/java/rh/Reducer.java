package rh;

/**
 * One step of a fold over a list: takes an item and the value so far, returns the next value.
 */
public interface Reducer<T, A> extends functions.Combiner<T, A> {
    A reduce(T item, A accumulated);

    /** A Reducer folds a list wherever a Combiner does (AppUtils.findOrDefault). */
    @Override
    default A combine(T item, A accumulated) {
        return reduce(item, accumulated);
    }
}
