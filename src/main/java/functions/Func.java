package functions;

/**
 * A function that maps an item, or folds an item into a running total; it serves as a
 * Transformer2 through map and as a Combiner through reduce. Raw, like the multi-purpose classes
 * that implement it next to a raw Transformer2.
 */
@SuppressWarnings("rawtypes")
public interface Func extends Transformer2, Combiner {
    Object map(Object item);

    Object reduce(Object item, Object total);

    @Override
    default Object transform(Object item) {
        return map(item);
    }

    @Override
    default Object combine(Object item, Object total) {
        return reduce(item, total);
    }
}
