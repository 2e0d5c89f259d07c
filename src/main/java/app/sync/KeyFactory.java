package app.sync;

import java.util.ArrayList;
import java.util.Collection;

import functions.Transformer2;

/**
 * Maps the items of a server list into the app's models.
 */
public final class KeyFactory {
    private KeyFactory() {
    }

    /** Each item goes through the mapper, in order; a result that is not of the type fails at once. */
    public static <T> ArrayList<T> mapAll(Transformer2 mapper, Collection<?> items, Class<T> type) {
        ArrayList<T> mapped = new ArrayList<>(items.size());
        for (Object item : items) {
            mapped.add(type.cast(mapper.transform(item)));
        }
        return mapped;
    }
}
