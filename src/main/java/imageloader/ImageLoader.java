package imageloader;

/**
 * The app's one image loader; SalonApp configures it once at start.
 */
public class ImageLoader {

    private static volatile ImageLoader instance;

    public ImageLoaderConfig configuration;

    public ImageLoaderEngine engine;

    public static ImageLoader getInstance() {
        if (instance == null) {
            synchronized (ImageLoader.class) {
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
}
