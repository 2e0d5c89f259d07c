package func;

import functions.Combiner;
import functions.Transformer2;

/**
 * A function that maps an item, or folds an item into a running total; through transform it also
 * serves as a Transformer2. Raw, like the multi-purpose classes that implement it.
 */
@SuppressWarnings("rawtypes")
public interface Mapper extends Transformer2, Combiner {
    Object map(Object item);

    @Override
    default Object transform(Object item) {
        return map(item);
    }
}
