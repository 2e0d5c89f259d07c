/*
 * Receives notifications from the server and logs how long the request took since startTime. It
 * then saves them on the thread pool through NotificationsSaveTask and tells the caller at once.
 * The caller may therefore run before the notifications are stored.
 */
package app.api.callbacks;

import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import utils.AppUtils;

import ru.dalvetix.api.results.NotificationsResult;

public final class NotificationsLoadCallback extends CustomerApi.ReportingCallback {
    public final Callback callback;
    public final long startTime;

    public NotificationsLoadCallback(Callback callback, long startTime) {
        this.callback = callback;
        this.startTime = startTime;
    }

    @Override
    public void success(Object o, Response response) {
        NotificationsResult result = (NotificationsResult) o;
        AppUtils.setLoading(false);
        Log.e("mytag", "Load from server: " + String.valueOf(System.currentTimeMillis()-startTime));
        long startWork = System.currentTimeMillis();
        // The task gets a copy of the list, so later changes to result.notifications do not affect
        // what is saved.
        new NotificationsSaveTask(startWork).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                new ArrayList<>(result.notifications));

        callback.success(result, response);
    }

    @Override
    public void failure(RetrofitError error) {
        super.failure(error);
        callback.failure(error);
    }
}
