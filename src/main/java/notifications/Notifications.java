package notifications;

/**
 * How a subject keeps the end of its stream in the same slot as its latest value: COMPLETED after
 * onCompleted, an ErrorNotification after onError.
 */
public final class Notifications {
    public static final Object COMPLETED = new Object();

    private Notifications() {
    }

    public static final class ErrorNotification {
        public final Throwable error;

        public ErrorNotification(Throwable error) {
            this.error = error;
        }
    }
}
