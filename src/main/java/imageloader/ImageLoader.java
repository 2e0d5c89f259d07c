/*
 * Images for a view or for a listener alone go through start: it cancels the view's earlier
 * request, answers empty URIs and memory hits at once on the caller's thread, and otherwise
 * records the URI the view now waits for and submits a load to the engine. The worker posts its
 * bitmap or error back to the main thread, where deliver applies it only if the view still waits
 * for that URI. Both configuration and engine are public fields that must be set before use, since
 * every load and cancel method calls checkConfiguration and then the engine.
 */
package imageloader;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import imagefailure.ImageLoadFailReason;
import imageload.ImageLoadListener;

/**
 * The app's one image loader; SalonApp configures it once at start. Images come from memory at
 * once, else from the disk cache or the network on the engine's pools, and are handed to the view
 * and the listener on the main thread. A newer request for the same view cancels the older one.
 */
public class ImageLoader {

    /**
     * Volatile so that a thread passing the unlocked check in getInstance sees a fully constructed
     * loader.
     */
    private static volatile ImageLoader instance;

    public ImageLoaderConfig configuration;

    public ImageLoaderEngine engine;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static ImageLoader getInstance() {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                // Checked again under the lock so two threads racing past the first check create
                // only one loader.
                if (instance == null) {
                    instance = new ImageLoader();
                }
            }
        }
        return instance;
    }

    public final void checkConfiguration() {
        if (configuration == null) {
            throw new IllegalStateException("ImageLoader must be init with configuration before using");
        }
    }

    public void displayImage(final String uri, final ImageView view, final ImageOptions options, final ImageLoadListener listener) {
        start(uri, view, options, listener);
    }

    /** Loads the image for the listener alone, with no view. */
    public void load(final String uri, final ImageOptions options, final ImageLoadListener listener) {
        start(uri, null, options, listener);
    }

    /** Loads the image on the calling thread, from memory, disk or network; null when it can't be had. */
    public Bitmap loadImageSync(final String uri, final ImageOptions givenOptions) {
        checkConfiguration();
        // Null options fall back to configuration.defaultOptions, as in start.
        final ImageOptions options = givenOptions != null ? givenOptions : configuration.defaultOptions;
        try {
            return engine.loadBitmap(uri, options.cacheInMemory, options.cacheOnDisk, options.exif);
        } catch (Exception e) {
            // Any exception from the load becomes null, so a failure looks the same as data that
            // is no image.
            return null;
        }
    }

    public void cancelDisplayTask(final ImageView view) {
        checkConfiguration();
        engine.cancelDisplayTaskFor(view);
    }

    /** Cancels the view's pending load and empties the view. */
    public void clear(final ImageView view) {
        cancelDisplayTask(view);
        view.setImageDrawable(null);
    }

    private void start(final String uri, final ImageView view, final ImageOptions givenOptions, final ImageLoadListener listener) {
        checkConfiguration();
        final ImageOptions options = givenOptions != null ? givenOptions : configuration.defaultOptions;
        if (view != null) {
            // Removing the view's old URI first makes a late result of the earlier request fail
            // the check in deliver and be reported as cancelled.
            engine.cancelDisplayTaskFor(view);
        }
        if (listener != null) {
            listener.onLoadStarted(view);
        }
        final Bitmap cached = TextUtils.isEmpty(uri) ? null : configuration.memoryCache.get(uri);
        // Example: an empty URI with emptyUriImageRes set shows that resource and calls
        // onLoadComplete with a null bitmap, all before start returns.
        if (TextUtils.isEmpty(uri) || cached != null) {
            if (view != null && cached != null) {
                view.setImageBitmap(cached);
            } else if (view != null && options.emptyUriImageRes != 0) {
                view.setImageResource(options.emptyUriImageRes);
            } else if (view != null) {
                view.setImageDrawable(null);
            }
            if (listener != null) {
                listener.onLoadComplete(uri, view, cached);
            }
            return;
        }
        if (view != null) {
            // This URI is what deliver compares against; a stub image wins over
            // resetViewBeforeLoading.
            engine.prepareDisplayTaskFor(view, uri);
            if (options.stubResId != 0) {
                view.setImageResource(options.stubResId);
            } else if (options.resetViewBeforeLoading) {
                view.setImageDrawable(null);
            }
        }
        engine.submit(uri, new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                Throwable error = null;
                try {
                    bitmap = engine.loadBitmap(uri, options.cacheInMemory, options.cacheOnDisk, options.exif);
                } catch (Exception e) {
                    error = e;
                }
                final Bitmap loaded = bitmap;
                final Throwable failure = error;
                // Results go back through the main-looper handler, so deliver runs on the main
                // thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(uri, view, options, listener, loaded, failure);
                    }
                });
            }
        });
    }

    private void deliver(final String uri, final ImageView view, final ImageOptions options, final ImageLoadListener listener,
                         final Bitmap bitmap, final Throwable error) {
        if (view != null) {
            // A newer request or a cancel has replaced or removed the entry (null never equals
            // uri), so this result is dropped.
            if (!uri.equals(engine.getLoadingUriForView(view))) {
                if (listener != null) {
                    listener.onLoadCancelled(view);
                }
                return;
            }
            // The entry is removed once its result is used.
            engine.cancelDisplayTaskFor(view);
            if (bitmap != null) {
                view.setImageBitmap(bitmap);
            } else if (options.errorResId != 0) {
                view.setImageResource(options.errorResId);
            }
        }
        if (listener == null) {
            return;
        }
        if (bitmap != null) {
            listener.onLoadComplete(uri, view, bitmap);
        } else {
            // A null error here means the decoder returned null.
            listener.onLoadFailed(uri, view, new ImageLoadFailReason(error));
        }
    }
}
