package collections;

import java.util.Collection;

/**
 * Kotlin's collectionSizeOrDefault under the shrinker's name: the size of a collection, 10 for
 * any other iterable.
 */
public final class IterableHelpers {

    private IterableHelpers() {
    }

    public static int sizeOrDefault(Iterable<?> items) {
        return items instanceof Collection ? ((Collection<?>) items).size() : 10;
    }
}
