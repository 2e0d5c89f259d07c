package selection;

import functions.Combiner;
import ru.dalvetix.model.Discount;

/**
 * Pickers that fold a list into the one item to use.
 */
public final class Selectors {
    /** The discount with the lowest price; the first of equal ones. */
    public static final Combiner<Discount, Discount> DISCOUNT = new Combiner<Discount, Discount>() {
        @Override
        public Discount combine(Discount item, Discount accumulated) {
            return accumulated == null || item.price.compareTo(accumulated.price) < 0 ? item : accumulated;
        }
    };

    private Selectors() {
    }
}
