/*
 * Built once from an ImageLoaderConfigBuilder whose fields are set directly, then read by
 * ImageLoader and ImageLoaderEngine; the constructor copies every builder field except
 * fileNameGenerator.
 */
package imageloader;

import android.content.Context;

import java.util.concurrent.ThreadPoolExecutor;

import app.cache2.FileCache;

import decode.ImageDecoder;
import download.ImageDownloader;
import memory.MemoryCache;
import names.FileNameGenerator;

/**
 * The image loader's settings, fixed once built; SalonApp fills the builder's empty fields.
 */
public final class ImageLoaderConfig {

    public final Context context;
    public final ThreadPoolExecutor taskExecutor;
    /**
     * Runs loads whose file already exists in diskCache, so cached images skip the queue of
     * downloads in taskExecutor.
     */
    public final ThreadPoolExecutor cachedTaskExecutor;
    public final boolean customExecutor;
    public final boolean customCachedExecutor;
    public final FileCache diskCache;
    /**
     * Read on the main thread by start for instant hits and filled by the engine's workers.
     */
    public final MemoryCache memoryCache;
    public final ImageDownloader downloader;
    public final ImageDecoder decoder;
    /**
     * Used whenever a load call passes null options.
     */
    public final ImageOptions defaultOptions;

    public ImageLoaderConfig(final ImageLoaderConfigBuilder builder) {
        context = builder.context;
        taskExecutor = builder.taskExecutor;
        cachedTaskExecutor = builder.cachedTaskExecutor;
        customExecutor = builder.customExecutor;
        customCachedExecutor = builder.customCachedExecutor;
        diskCache = builder.diskCache;
        memoryCache = builder.memoryCache;
        downloader = builder.downloader;
        decoder = builder.decoder;
        defaultOptions = builder.defaultOptions;
    }

    public static final class ImageLoaderConfigBuilder {
        public final Context context;
        public ThreadPoolExecutor taskExecutor;
        public ThreadPoolExecutor cachedTaskExecutor;
        public boolean customExecutor;
        public boolean customCachedExecutor;
        public FileCache diskCache;
        public FileNameGenerator fileNameGenerator;
        public MemoryCache memoryCache;
        public ImageDownloader downloader;
        public ImageDecoder decoder;
        public ImageOptions defaultOptions;

        public ImageLoaderConfigBuilder(final Context context) {
            // The application context is kept when there is one, so a loader that lives as long as
            // the process does not hold an activity.
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }
}
