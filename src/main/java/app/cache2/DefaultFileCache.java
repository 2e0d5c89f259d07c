package app.cache2;

import java.io.File;

import n5.b0_2;

/**
 * Adds nothing. All behaviour, including the generator null check, lives in FileCache.
 */
public final class DefaultFileCache extends FileCache {
    public DefaultFileCache(File cacheDir, File fallbackDir, b0_2 fileNameGenerator) {
        super(cacheDir, fallbackDir, fileNameGenerator);
    }
}
