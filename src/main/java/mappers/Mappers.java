/*
 * Constant lambdas that each read one field: a customer group's id, boxed to Integer, and a stock
 * category's name.
 */
package mappers;

import functions.Transformer2;
import ru.dalvetix.model.customergroups.CustomerGroup;
import ru.dalvetix.model.stock.StockCategory;

/**
 * Mappings of models to their values.
 */
public final class Mappers {
    public static final Transformer2<CustomerGroup, Integer> CUSTOMER_GROUP_ID = group -> group.id;
    public static final Transformer2<StockCategory, String> CATEGORY_NAME = category -> category.name;
}
