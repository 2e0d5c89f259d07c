package tracking;

/**
 * The app's analytics tracker; screens reach it through the one shared instance.
 */
public final class Tracker {
    public static final Tracker instance = new Tracker();
}
