/*
 * Base cache key whose expiry time is set once, at construction, from lifetime().
 */
package app.cache;

public class CacheEntry {
    public long expiresAt;

    public CacheEntry() {
        expiresAt = System.currentTimeMillis() + lifetime();
    }

    /**
     * Default lifetime is 30 seconds
     */
    public long lifetime() {
        return 30 * 1000;
    }
}
