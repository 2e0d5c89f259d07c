package extractors;

import functions.Transformer2;

import ru.dalvetix.model.MasterKind;

/**
 * Gives the service group of a master kind.
 */
public final class SuccessOrderIdExtractor implements Transformer2<MasterKind, Integer> {
    public static final SuccessOrderIdExtractor INSTANCE = new SuccessOrderIdExtractor();

    @Override
    public Integer transform(MasterKind kind) {
        return kind.services_group_id;
    }
}
