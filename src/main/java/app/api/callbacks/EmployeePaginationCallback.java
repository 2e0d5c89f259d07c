/*
 * Handles one page of employees from the server. It syncs the page into local data through
 * MastersSyncRunnable, either on a background thread or inline, then gives the caller a copy of
 * the employee list. Failures run the base reporting handling and are then forwarded.
 */
package app.api.callbacks;

import android.os.AsyncTask;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.EmployeePaginationResult;

import utils.AppUtils;

public final class EmployeePaginationCallback extends CustomerApi.ReportingCallback {
    public final Callback callback;
    public final boolean fetchAll;

    public EmployeePaginationCallback(boolean fetchAll, Callback callback) {
        this.fetchAll = fetchAll;
        this.callback = callback;
    }

    @Override
    public void failure(RetrofitError retrofitError) {
        super.failure(retrofitError);
        this.callback.failure(retrofitError);
    }

    @Override
    public void success(Object obj, Response response) {
        EmployeePaginationResult employeePaginationResult = (EmployeePaginationResult) obj;
        AppUtils.setLoading(false);

        MastersSyncRunnable loader = new MastersSyncRunnable(employeePaginationResult);
        // With fetchAll the sync runs on AsyncTask's thread pool, so the caller may be notified
        // before it ends. Otherwise the sync finishes on this thread before the caller is
        // notified.
        if (this.fetchAll) {
            new GlobalDataRunTask(loader).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        } else {
            loader.run();
        }
        // A new ArrayList is built, so the caller gets its own list rather than the result's
        // field.
        this.callback.success(new ArrayList(employeePaginationResult.employees), response);
    }
}
