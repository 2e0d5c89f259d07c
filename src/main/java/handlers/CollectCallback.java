package handlers;

import java.util.ArrayList;
import java.util.HashSet;

import catalogue.search.CatalogueSearchFragment;

import functions.Action;

/**
 * Adds each name of a group to the result list under the group's label, skipping names already
 * listed.
 */
public final class CollectCallback implements Action {
    public final HashSet seen;
    public final ArrayList items;
    public final String group;
    public final int kind;

    public CollectCallback(HashSet seen, ArrayList items, String group, int kind) {
        this.seen = seen;
        this.items = items;
        this.group = group;
        this.kind = kind;
    }

    @Override
    public void call(Object name) {
        if (seen.add(name)) {
            items.add(new CatalogueSearchFragment.ServiceItem(String.valueOf(name), group));
        }
    }
}
