package callbacks;

import app.notify.NotificationsListenerImpl;

/**
 * Redraws count rows of the notification list from position on, once a request on them is done.
 */
public final class PositionCallback implements Runnable {
    public final Object target;
    public final int position;
    public final int count;

    public PositionCallback(Object target, int position, int count) {
        this.target = target;
        this.position = position;
        this.count = count;
    }

    @Override
    public void run() {
        NotificationsListenerImpl listener = (NotificationsListenerImpl) target;
        listener.fragment.adapter.notifyItemRangeChanged(position, count);
    }
}
