package mappers;

import functions.Transformer2;
import ru.dalvetix.model.stock.StockCategory;

/**
 * Conversions of models.
 */
public final class Mappers {
    /** A stock category's name. */
    public static final Transformer2<StockCategory, String> CATEGORY_NAME = category -> category.name;

    private Mappers() {
    }
}
