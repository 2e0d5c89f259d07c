/*
 * Reads the stored notifications from EventRepository on a background thread, then on the main
 * thread resets the fragment's loader and replaces the whole SortedList content with that result.
 * The clear and addAll run between beginBatchedUpdates and endBatchedUpdates, so the adapter
 * receives merged change events instead of one per removed or inserted item. The fragment, its
 * loader and its list must all exist when the task finishes, since onPostExecute uses them without
 * checks.
 */
package app.notify;

import android.os.AsyncTask;

import utils.AppUtils;
import app.ui4.MultiFunction;
import repository.EventRepository;
import tracking.Tracker;

import java.util.List;
import java.util.Objects;

import ru.dalvetix.model.Notification;

public final class LoadNotificationsTask extends AsyncTask<Void, Void, List<Notification>> {
    public static final int DEFAULT_COUNT = 0;
    public final NotificationsFragment fragment;

    public LoadNotificationsTask(NotificationsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final List<Notification> doInBackground(Void... params) {
        List<Notification> allEvents = EventRepository.getNotifications();

        Notification created = AppUtils.findFirst(allEvents, MultiFunction.NOTIFICATION_EVENT_CREATED);
        if (created != null) {
            Objects.requireNonNull(Tracker.instance);
        }

        return allEvents;
    }

    @Override
    public final void onPostExecute(List<Notification> notifications) {
        super.onPostExecute(notifications);

        NotificationsFragment fragment = this.fragment;

        fragment.loader.refresh();
        fragment.notificationList.beginBatchedUpdates();
        fragment.notificationList.clear();
        fragment.notificationList.addAll(notifications);
        fragment.notificationList.endBatchedUpdates();
    }
}
