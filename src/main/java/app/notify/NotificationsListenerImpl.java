/*
 * Holds the fragment for NotificationsAdapter's listener interface, which declares no methods.
 */
package app.notify;

public final class NotificationsListenerImpl implements NotificationsAdapter.NotificationsAdapterListener {
    public final NotificationsFragment fragment;

    public NotificationsListenerImpl(NotificationsFragment fragment) {
        this.fragment = fragment;
    }
}
