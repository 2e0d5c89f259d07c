/*
 * Handles a batch of notifications from the server. It logs how long the load took, starts
 * NotificationsPersistTask on the thread pool to store a copy of the list, and passes the full
 * result to the caller. Failures go through the base reporting handling and are then forwarded.
 */
package app.api.callbacks;

import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.api.results.NotificationsResult;

import utils.AppUtils;

public final class NotificationsCallback extends CustomerApi.ReportingCallback {
    public final Callback callback;
    public final long startTime;

    public NotificationsCallback(Callback callback, long startTime) {
        this.callback = callback;
        this.startTime = startTime;
    }

    @Override
    public void failure(RetrofitError retrofitError) {
        super.failure(retrofitError);
        this.callback.failure(retrofitError);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void success(Object obj, Response response) {
        NotificationsResult notificationsResult = (NotificationsResult) obj;
        AppUtils.setLoading(false);
        // Example: a startTime of 1000 and a current time of 1450 log 450 ms.
        Log.e("mytag", "Load from server: " + String.valueOf(System.currentTimeMillis() - this.startTime));
        long currentTimeMillis = System.currentTimeMillis();
        // The task gets its own ArrayList copy and runs in the background, so the caller may be
        // notified before storage finishes.
        new NotificationsPersistTask(currentTimeMillis).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new ArrayList[]{new ArrayList(notificationsResult.notifications)});
        this.callback.success(notificationsResult, response);
    }
}
