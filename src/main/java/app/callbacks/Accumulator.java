package app.callbacks;

import functions.Combiner;

/**
 * Adds one item to a running total and returns the new total; usable wherever a Combiner folds
 * a list (AppUtils.sum).
 */
public interface Accumulator extends Combiner<Object, Object> {
    Object accumulate(Object item, Object total);

    @Override
    default Object combine(Object item, Object total) {
        return accumulate(item, total);
    }
}
