package lookups;

import app.function.Predicate;
import ru.dalvetix.screens.common.dialogs.ServiceLookupActivity;

/**
 * Matches the service lookup group that is the parent of the given group (kind 18).
 */
public final class ParentMatcher implements Predicate<ServiceLookupActivity.GroupItem> {
    public final ServiceLookupActivity.GroupItem child;
    public final int kind;

    public ParentMatcher(ServiceLookupActivity.GroupItem child, int kind) {
        this.child = child;
        this.kind = kind;
    }

    @Override
    public boolean apply(ServiceLookupActivity.GroupItem item) {
        return item.group.id == child.group.parent_id;
    }
}
