package app.tracking;

import config.AppConfig;
import ru.dalvetix.model.Event;

/**
 * Tells the app's analytics log about a session the master has just created.
 */
public final class EventTracker {

    private EventTracker() {
    }

    /** The master has sent the registration form. */
    public static void trackRegistration() {
        AppConfig.log("Registration sent");
    }

    public static void track(Event event) {
        AppConfig.log("Event created: " + event.id);
    }
}
