package filtering;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import app.changes.EntityChangeStore;

/**
 * List helpers for merged lists.
 */
public final class Filters {

    /**
     * Keeps the first item of each id, in list order, so a list merged from two sources holds
     * each entity once.
     */
    public static <T> ArrayList<T> applyFilter(EntityChangeStore.IdGetter idGetter, List<?> items, Class<T> type) {
        ArrayList<T> result = new ArrayList<>();
        HashSet<Integer> seen = new HashSet<>();
        for (Object item : items) {
            if (seen.add(idGetter.getId(item))) {
                result.add(type.cast(item));
            }
        }
        return result;
    }
}
