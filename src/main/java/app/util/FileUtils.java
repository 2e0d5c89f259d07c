package app.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * File helpers for content URIs.
 */
public final class FileUtils {
    private FileUtils() {
    }

    /**
     * Returns the display name the content provider reports for the URI, or null when it has none.
     */
    public static String getFileName(Context context, Uri uri) {
        Cursor cursor = context.getContentResolver().query(uri, new String[]{"_display_name"}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            if (cursor.moveToFirst()) {
                int index = cursor.getColumnIndex("_display_name");
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
            return null;
        } finally {
            cursor.close();
        }
    }
}
