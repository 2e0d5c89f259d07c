/*
 * Shared state between the alarm service and the NotificationIdWorker thread. It holds a
 * disk-backed queue of notification ids, a lock with a condition the worker waits on while
 * offline, a cached notifications result, and a main-thread Handler for posting results back. The
 * service creates the condition and the worker thread, and connectivity changes signal the
 * condition so a waiting worker can resume.
 */
package app.newclients.alarm;

import android.os.Handler;

import java.io.Serializable;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

import ru.dalvetix.api.results.NotificationsResult;

import app.connectivity.ConnectivityListener;
import app.connectivity.ConnectivityMonitor;

public final class NotificationIdManager implements ConnectivityListener {

    public Condition workAvailable;
    public Thread worker;
    /**
     * Created with the manager, which the service builds in onStartCommand on the main thread, so
     * runnables posted here run on that thread rather than on the worker.
     */
    public Handler handler             = new Handler();
    public ReentrantLock lock          = new ReentrantLock();
    /**
     * Cache of the last fetched notifications, reused by the worker across entries and fetched
     * again when an id is not found in it.
     */
    public NotificationsResult notifications = null;

    public PersistentQueue<NotificationIdEntry> queue;
    public StatusListener listener;

    public NotificationIdManager(String path, StatusListener listener) {
        queue = new PersistentQueue<>(path + "/queue/NotificationIdWorker_queue");
        this.listener = listener;
    }

    @Override
    public final void onConnectivityChanged(ConnectivityMonitor.NetworkState networkState) {
        // cant execute requests offline
        if (networkState == ConnectivityMonitor.NetworkState.ONLINE && lock.tryLock()) {
            try {
                workAvailable.signal();
            } finally {
                lock.unlock();
            }
        }
    }

    public interface StatusListener {
    }

    /**
     * Equality and hash use only notificationId, so the queue can detect duplicate ids.
     */
    public static final class NotificationIdEntry implements Serializable {
        public int notificationId;

        public NotificationIdEntry(int notificationId) {
            this.notificationId = notificationId;
        }

        @Override
        public final boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            NotificationIdEntry entry = (NotificationIdEntry) o;

            return notificationId == entry.notificationId;
        }

        @Override
        public final int hashCode() {
            return notificationId;
        }
    }
}
