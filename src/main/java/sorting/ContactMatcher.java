package sorting;

import app.function.Predicate;
import ru.dalvetix.screens.common.dialogs.ServiceLookupActivity;

/**
 * Picks the top level of the service lookup's group tree: the groups whose parent is not among the
 * loaded groups. The tree is built from them when the groups load and when Back clears the chosen
 * group.
 */
public final class ContactMatcher implements Predicate<ServiceLookupActivity.GroupItem> {
    public static final ContactMatcher INITIAL_LOAD = new ContactMatcher();
    public static final ContactMatcher BACK_NAVIGATION = INITIAL_LOAD;

    @Override
    public boolean apply(ServiceLookupActivity.GroupItem item) {
        return item.parent == null;
    }
}
