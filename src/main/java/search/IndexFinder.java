package search;

import app.function.Predicate;
import ru.dalvetix.screens.common.dialogs.ServiceLookupActivity;

/**
 * Matches the service lookup group with the given id (kind 4).
 */
public final class IndexFinder implements Predicate<ServiceLookupActivity.GroupItem> {
    public final int id;
    public final int kind;

    public IndexFinder(int id, int kind) {
        this.id = id;
        this.kind = kind;
    }

    @Override
    public boolean apply(ServiceLookupActivity.GroupItem item) {
        return item.group.id == id;
    }
}
