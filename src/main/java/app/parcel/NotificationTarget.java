package app.parcel;

/**
 * The notification a push asked to open, left as a sticky event for the notification lists.
 */
public final class NotificationTarget {
    public final int notificationId;

    public NotificationTarget(int notificationId) {
        this.notificationId = notificationId;
    }
}
