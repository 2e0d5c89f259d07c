package app.callbacks;

import functions.Combiner;

/**
 * Adds one item to a running total and returns the new total; usable wherever a Combiner folds
 * a list (AppUtils.sum). Raw, like functions.Func, so that the sum takes the type of its initial
 * value.
 */
@SuppressWarnings("rawtypes")
public interface Accumulator extends Combiner {
    Object accumulate(Object item, Object total);

    @Override
    default Object combine(Object item, Object total) {
        return accumulate(item, total);
    }
}
