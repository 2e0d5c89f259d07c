package app.cache2;

import android.graphics.Bitmap;

import java.io.File;
import java.util.Objects;
import java.util.UUID;

import names.FileNameGenerator;

public abstract class FileCache {

    /**
     * Every instance starts with this format; compressFormat is a public field, so callers can
     * change it per cache.
     */
    public static final Bitmap.CompressFormat DEFAULT_FORMAT = Bitmap.CompressFormat.PNG;

    public final File cacheDir;
    public final File fallbackDir;
    public final FileNameGenerator fileNameGenerator;
    public Bitmap.CompressFormat compressFormat = DEFAULT_FORMAT;

    public FileCache(File cacheDir, File fallbackDir, FileNameGenerator fileNameGenerator) {
        // Only the generator is checked. A null cacheDir passes here and fails later in fileFor.
        if (fileNameGenerator == null) {
            throw new IllegalArgumentException("fileNameGenerator argument must be not null");
        }
        this.cacheDir = cacheDir;
        this.fallbackDir = fallbackDir;
        this.fileNameGenerator = fileNameGenerator;
    }

    /**
     * Returns the cache file for the key, named by the name-based (MD5) UUID of the key.
     * Falls back to the reserve directory when the main one can't be created.
     */
    public final File fileFor(String id) {
        Objects.requireNonNull(fileNameGenerator);
        // The name is the key's name-based UUID, for example "a" gives
        // "0cc175b9-c0f1-36a8-b1c3-99e269772661", so keys with equal string hash codes ("Aa" and
        // "BB") get files of their own. A null id throws here.
        String fileName = UUID.nameUUIDFromBytes(id.getBytes()).toString();
        File dir = cacheDir;
        // If neither directory can be created, the path still points under cacheDir.
        if (!cacheDir.exists() && !cacheDir.mkdirs()) {
            if (fallbackDir != null && (fallbackDir.exists() || fallbackDir.mkdirs())) {
                dir = fallbackDir;
            }
        }
        return new File(dir, fileName);
    }

}
