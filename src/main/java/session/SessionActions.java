package session;

/**
 * What runs once requested permissions are held. DEFAULT is for requests whose permissions are
 * only needed later by the system (showing notifications, setting alarms): holding them is all.
 */
public final class SessionActions implements Runnable {
    public static final SessionActions DEFAULT = new SessionActions();

    @Override
    public void run() {
        // Holding the permissions is the whole point of such a request.
    }
}
