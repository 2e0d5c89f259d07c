package imageloader;

/**
 * How one image is shown: kept in memory and on disk or not, turned by its EXIF orientation, the
 * view emptied before loading or not, and the drawables shown while it loads, when it fails and
 * when there is no URI (0 for none).
 */
public final class ImageOptions {

    public final boolean cacheInMemory;
    public final boolean cacheOnDisk;
    public final boolean exif;
    public final int stubResId;
    public final int errorResId;
    public final int emptyUriImageRes;
    public final boolean resetViewBeforeLoading;

    public ImageOptions(final Builder builder) {
        cacheInMemory = builder.cacheInMemory;
        cacheOnDisk = builder.cacheOnDisk;
        exif = builder.exif;
        stubResId = builder.stubResId;
        errorResId = builder.errorResId;
        emptyUriImageRes = builder.emptyUriImageRes;
        resetViewBeforeLoading = builder.resetViewBeforeLoading;
    }

    public static class Builder {
        public boolean cacheInMemory;
        public boolean cacheOnDisk;
        public boolean exif;
        public int stubResId;
        public int errorResId;
        public int emptyUriImageRes;
        public boolean resetViewBeforeLoading;

        public ImageOptions build() {
            return new ImageOptions(this);
        }
    }
}
