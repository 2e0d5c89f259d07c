package storage;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Where image files are cached.
 */
public final class StorageUtils {

    /**
     * The app's cache folder on external storage when asked for and mounted, else the internal one.
     */
    public static File getCacheDirectory(final Context context, final boolean preferExternal) {
        File dir = null;
        if (preferExternal && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalCacheDir();
        }
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir;
    }
}
