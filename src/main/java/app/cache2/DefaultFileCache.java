/*
 * Concrete FileCache that adds nothing and passes its directories and name generator to the base
 * constructor.
 */
package app.cache2;

import java.io.File;

import names.FileNameGenerator;

public final class DefaultFileCache extends FileCache {
    public DefaultFileCache(File cacheDir, File fallbackDir, FileNameGenerator fileNameGenerator) {
        super(cacheDir, fallbackDir, fileNameGenerator);
    }
}
