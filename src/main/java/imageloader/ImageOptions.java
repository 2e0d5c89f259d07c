package imageloader;

/**
 * How one image is shown: kept in memory and on disk or not, turned by its EXIF orientation, and
 * the drawables shown while it loads and when it fails (0 for none).
 */
public final class ImageOptions {

    public final boolean cacheInMemory;
    public final boolean cacheOnDisk;
    public final boolean exif;
    public final int stubResId;
    public final int errorResId;

    public ImageOptions(final Builder builder) {
        cacheInMemory = builder.cacheInMemory;
        cacheOnDisk = builder.cacheOnDisk;
        exif = builder.exif;
        stubResId = builder.stubResId;
        errorResId = builder.errorResId;
    }

    public static class Builder {
        public boolean cacheInMemory;
        public boolean cacheOnDisk;
        public boolean exif;
        public int stubResId;
        public int errorResId;

        public ImageOptions build() {
            return new ImageOptions(this);
        }
    }
}
