package pro;

/**
 * The app's pro version offer, one object for the whole app.
 */
public final class ProFeatures {
    public static final ProFeatures instance = new ProFeatures();
}
