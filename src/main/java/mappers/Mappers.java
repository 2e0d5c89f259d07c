package mappers;

import functions.Transformer2;
import ru.dalvetix.model.customergroups.CustomerGroup;

/**
 * Mappings of models to their values.
 */
public final class Mappers {
    public static final Transformer2<CustomerGroup, Integer> CUSTOMER_GROUP_ID = group -> group.id;
}
