package app.notify;

import retrofit.Callback;

import ru.dalvetix.api.results.NotificationsResult;

/**
 * The answer to one page request of a NotificationsLoader; parent is the loader that asked.
 */
public abstract class NotificationHolder implements Callback<NotificationsResult> {
    public final NotificationsFragment.NotificationsLoader parent;

    public NotificationHolder(NotificationsFragment.NotificationsLoader parent) {
        this.parent = parent;
    }
}
