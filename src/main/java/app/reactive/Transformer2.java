package app.reactive;

/**
 * One step of a fold: takes an item and the value so far, returns the next value. It is a
 * functions.Combiner, so AppUtils.fold takes it; combine calls transform.
 */
public interface Transformer2<T, A> extends functions.Combiner<T, A> {
    A transform(T item, A accumulated);

    @Override
    default A combine(T item, A accumulated) {
        return transform(item, accumulated);
    }
}
