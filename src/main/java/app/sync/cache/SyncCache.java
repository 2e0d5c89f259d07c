package app.sync.cache;

import java.util.HashMap;
import java.util.Map;

/**
 * What the sync has loaded for the signed-in account, by key; logout empties it.
 */
public final class SyncCache {

    public static final Map<String, Object> entries = new HashMap<>();

    private SyncCache() {
    }
}
