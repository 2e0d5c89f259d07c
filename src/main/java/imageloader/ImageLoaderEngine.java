package imageloader;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.view.View;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Runs the image loads of a configured ImageLoader: its two pools, the URI each view waits for,
 * and the load itself (memory, disk file, network).
 */
public final class ImageLoaderEngine {

    public final ImageLoaderConfig configuration;

    /** The URI each view (by identity hash) is waiting for; a newer request replaces an older one. */
    private final Map<Integer, String> cacheKeysForViews = Collections.synchronizedMap(new HashMap<Integer, String>());

    public ImageLoaderEngine(final ImageLoaderConfig configuration) {
        this.configuration = configuration;
    }

    /** Runs a load task; images already in the disk cache go to the second pool, so they never wait for downloads. */
    public void submit(final String uri, final Runnable task) {
        final boolean onDisk = configuration.diskCache != null && configuration.diskCache.fileFor(uri).exists();
        (onDisk ? configuration.cachedTaskExecutor : configuration.taskExecutor).execute(task);
    }

    public void prepareDisplayTaskFor(final View view, final String uri) {
        cacheKeysForViews.put(System.identityHashCode(view), uri);
    }

    public String getLoadingUriForView(final View view) {
        return cacheKeysForViews.get(System.identityHashCode(view));
    }

    public void cancelDisplayTaskFor(final View view) {
        cacheKeysForViews.remove(System.identityHashCode(view));
    }

    /**
     * Loads the image on the calling (worker) thread: from memory, else from its disk file, else from
     * the downloader; the download is kept on disk when cacheOnDisk, the bitmap in memory when
     * cacheInMemory. With exif, a file on disk is turned upright by its EXIF orientation. Null when
     * the data is no image.
     */
    public Bitmap loadBitmap(final String uri, final boolean cacheInMemory, final boolean cacheOnDisk, final boolean exif) throws IOException {
        Bitmap bitmap = configuration.memoryCache.get(uri);
        if (bitmap != null) {
            return bitmap;
        }
        final File file = configuration.diskCache.fileFor(uri);
        if (!file.exists() && cacheOnDisk) {
            final File tmp = new File(file.getPath() + "." + Thread.currentThread().getId() + ".tmp");
            try (InputStream in = configuration.downloader.getStream(uri); OutputStream out = new FileOutputStream(tmp)) {
                final byte[] buffer = new byte[32 * 1024];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            }
            if (!tmp.renameTo(file)) {
                tmp.delete();
            }
        }
        try (InputStream in = file.exists() ? new FileInputStream(file) : configuration.downloader.getStream(uri)) {
            bitmap = configuration.decoder.decode(in);
        }
        if (bitmap != null && exif && file.exists()) {
            bitmap = rotate(bitmap, new ExifInterface(file.getPath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL));
        }
        if (bitmap != null && cacheInMemory) {
            configuration.memoryCache.put(uri, bitmap);
        }
        return bitmap;
    }

    private static Bitmap rotate(final Bitmap bitmap, final int orientation) {
        final int degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        if (degrees == 0) {
            return bitmap;
        }
        final Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
