package settings;

/**
 * The app's settings holder; one instance for the process.
 */
public final class AppSettings {
    public static final AppSettings instance = new AppSettings();
    /** Set when the user signs out; a new sign-in clears it. */
    public boolean loggedOut;

    private AppSettings() {
    }

    public static void setLoggedOut(boolean loggedOut) {
        instance.loggedOut = loggedOut;
    }
}
