/*
 * Saves the notifications received from the server in one database transaction on a background
 * thread. Back on the main thread, it logs the elapsed time since startTime and posts an
 * unread-count event. NotificationsLoadCallback starts it on the thread pool with a copy of the
 * received list.
 */
package app.api.callbacks;

import android.os.AsyncTask;
import android.util.Log;

import com.activeandroid.ActiveAndroid;

import java.util.ArrayList;

import strings.StringUtils;

import ru.dalvetix.model.Notification;

public final class NotificationsSaveTask extends AsyncTask<ArrayList<Notification>, Void, ArrayList<Notification>> {
    public final long startTime;

    public NotificationsSaveTask(long startTime) {
        this.startTime = startTime;
    }

    @SafeVarargs
    @Override
    public final ArrayList<Notification> doInBackground(ArrayList<Notification>... params) {
        // Only params[0] is read, so execute needs at least one list; further lists are ignored.
        ArrayList<Notification> list = params[0];
        ActiveAndroid.beginTransaction();
        for (Notification notification : list) {
            notification.save();
        }
        // Without this mark, endTransaction would roll back every save made in the loop.
        ActiveAndroid.setTransactionSuccessful();
        ActiveAndroid.endTransaction();
        return params[0];
    }

    @Override
    public void onPostExecute(ArrayList<Notification> result) {
        Log.e("mytag", StringUtils.builder("Thread work: ")
                .append(String.valueOf(System.currentTimeMillis()-startTime)).toString());
        super.onPostExecute(result);
        // the stored notifications are what the tabs count
        eventbus.EventBus.getDefault().post(new chatevents.UnreadCountEvent());
    }
}
