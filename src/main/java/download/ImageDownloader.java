/*
 * Chooses how to open an image from the URI's prefix, testing the prefixes in a fixed order. It
 * returns a raw InputStream that the caller must close. Anything without a known prefix is read as
 * a plain file path.
 */
package download;

import android.content.Context;
import android.net.Uri;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Opens the stream of an image URI: http(s), file, content, assets:// and drawable://.
 */
public final class ImageDownloader {

    public final Context context;

    public ImageDownloader(final Context context) {
        // The application context is kept when there is one, so a downloader does not hold an
        // activity alive.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public InputStream getStream(final String imageUri) throws IOException {
        if (imageUri.startsWith("http://") || imageUri.startsWith("https://")) {
            HttpURLConnection connection = (HttpURLConnection) new URL(imageUri).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(20000);
            // Integer division by 100 accepts every 2xx status: 200 and 206 pass, while 304 or 404
            // disconnect and throw.
            if (connection.getResponseCode() / 100 != 2) {
                connection.disconnect();
                throw new IOException("Image request failed with response code " + connection.getResponseCode());
            }
            return connection.getInputStream();
        }
        if (imageUri.startsWith("file://")) {
            return new FileInputStream(Uri.parse(imageUri).getPath());
        }
        if (imageUri.startsWith("content://")) {
            return context.getContentResolver().openInputStream(Uri.parse(imageUri));
        }
        if (imageUri.startsWith("assets://")) {
            // The rest of the URI after the prefix is a path inside the APK's assets.
            return context.getAssets().open(imageUri.substring("assets://".length()));
        }
        if (imageUri.startsWith("drawable://")) {
            // The text after the prefix must be a decimal resource id; anything else throws
            // NumberFormatException.
            return context.getResources().openRawResource(Integer.parseInt(imageUri.substring("drawable://".length())));
        }
        return new FileInputStream(imageUri);
    }
}
