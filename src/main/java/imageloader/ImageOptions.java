package imageloader;

/**
 * How one image is shown: whether it is kept in memory and on disk.
 */
public final class ImageOptions {

    public final boolean cacheInMemory;
    public final boolean cacheOnDisk;

    public ImageOptions(final Builder builder) {
        cacheInMemory = builder.cacheInMemory;
        cacheOnDisk = builder.cacheOnDisk;
    }

    public static class Builder {
        public boolean cacheInMemory;
        public boolean cacheOnDisk;
    }
}
