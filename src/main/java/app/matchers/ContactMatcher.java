package app.matchers;

import functions.Transformer2;
import ru.dalvetix.model.MasterKind;

/**
 * Mappings over the account's professions.
 */
public final class ContactMatcher {

    /** A profession to the id of the service group that holds its services. */
    public static final Transformer2<MasterKind, Integer> PROFESSION_ID = kind -> kind.services_group_id;

    private ContactMatcher() {
    }
}
