package mappers;

import functions.Transformer2;
import ru.dalvetix.model.actions.CatalogDiscount;

/**
 * Mappings of discounts to their values.
 */
public final class DiscountMappers {
    /** The square cover photo that the discount list shows; null when the discount has none. */
    public static final Transformer2<CatalogDiscount, String> CATALOG_DISCOUNT_PHOTO =
            discount -> discount.photo_versions != null ? discount.photo_versions.sqr : null;
}
