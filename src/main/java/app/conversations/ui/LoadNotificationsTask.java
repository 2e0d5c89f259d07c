/*
 * Reads the locally stored notifications through EventRepository.getAll off the main thread, then
 * passes them to NotificationsFragment2.setNotifications, which ignores a null list or a fragment
 * without an activity.
 */
package app.conversations.ui;

import android.os.AsyncTask;

import java.util.List;

import repository.EventRepository;
import ru.dalvetix.model.Notification;

public final class LoadNotificationsTask extends AsyncTask<Void, Void, List<Notification>> {
    public final NotificationsFragment2 fragment;

    public LoadNotificationsTask(NotificationsFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public List<Notification> doInBackground(Void... params) {
        // Runs on a worker thread; the list goes unchanged to onPostExecute on the main thread.
        return EventRepository.getAll();
    }

    @Override
    public void onPostExecute(List<Notification> saved) {
        super.onPostExecute(saved);

        NotificationsFragment2.setNotifications(fragment, saved);
    }
}
