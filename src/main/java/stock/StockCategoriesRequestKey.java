/*
 * Cache key with no fields; equals returns true for any argument, so every request maps to the
 * same entry, with lifetime 100.
 */
package stock;

import app.cache.CacheEntry;

public final class StockCategoriesRequestKey extends CacheEntry {

    @Override
    public long lifetime() {
        return 100;
    }

    @Override
    public boolean equals(Object o) {
        return true;
    }
}
