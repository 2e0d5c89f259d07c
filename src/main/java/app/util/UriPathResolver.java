package app.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import utils.AppUtils;

/**
 * Finds the file behind a picked uri: getDocumentPath for the documents picker (files on external
 * storage, and images, videos and audio of the media store), getMediaPath for media store and file
 * uris. Each gives null when the uri has no file path.
 */
public final class UriPathResolver {
    private UriPathResolver() {
    }

    public static String getDocumentPath(Context context, Uri uri) {
        if (!DocumentsContract.isDocumentUri(context, uri)) {
            return null;
        }
        String[] split = DocumentsContract.getDocumentId(uri).split(":");
        if (split.length < 2) {
            return null;
        }
        if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
            return "primary".equalsIgnoreCase(split[0]) ? Environment.getExternalStorageDirectory() + "/" + split[1] : null;
        }
        if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
            Uri contentUri;
            if ("image".equals(split[0])) {
                contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            } else if ("video".equals(split[0])) {
                contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            } else if ("audio".equals(split[0])) {
                contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            } else {
                return null;
            }
            try (Cursor cursor = context.getContentResolver().query(contentUri, new String[]{MediaStore.MediaColumns.DATA},
                    "_id=?", new String[]{split[1]}, null)) {
                return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
            }
        }
        return null;
    }

    public static String getMediaPath(Uri uri, Context context) {
        return AppUtils.getPath(context, uri);
    }
}
