package names;

import android.util.Log;

/**
 * Names image cache files by the name-based UUID of their URI (see FileCache.fileFor), and writes
 * the image loader's log lines.
 */
public final class FileNameGenerator {

    private static final String TAG = "ImageLoader";

    public static void logInfo(final String message) {
        log(Log.INFO, null, message);
    }

    public static void log(final int priority, final Throwable error, final String message) {
        Log.println(priority, TAG, error == null ? message : message + "\n" + Log.getStackTraceString(error));
    }
}
