package memory;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Decoded images kept in memory under their URI, at most maxSize bytes; the least recently used
 * go first. trimToSize(-1) empties it.
 */
public final class MemoryCache extends LruCache<String, Bitmap> {

    public MemoryCache(final int maxSize) {
        super(maxSize);
    }

    @Override
    protected int sizeOf(final String key, final Bitmap value) {
        return value.getByteCount();
    }
}
