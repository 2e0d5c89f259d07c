package settings;

/**
 * The app's settings holder; one instance for the process.
 */
public final class AppSettings {
    public static final AppSettings instance = new AppSettings();

    private AppSettings() {
    }
}
