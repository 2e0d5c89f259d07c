/*
 * Receives the full contact list from the server and moves the local reconciliation onto a
 * background ContactsSyncTask. That task later delivers the result to the wrapped Callback from
 * its onPostExecute. Failures go straight to the wrapped Callback.
 */
package app.api.callbacks;

import android.os.AsyncTask;

import java.util.concurrent.Executor;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.api.results.ContactsResult;
import utils.AppUtils;

/**
 * We sync contacts in separate thread and pass the result to UI.
 */
public final class ContactsSyncCallback extends CustomerApi.SilentCallback<ContactsResult> {


    public final Callback callback;
    public final boolean propagateFailure;

    public ContactsSyncCallback(Callback callback) {
        this.callback = callback;
        // Fixed at false by the only constructor, so the inherited SilentCallback failure handling
        // is never reached from this class.
        this.propagateFailure = false;
    }

    @Override
    public void failure(RetrofitError error) {
        callback.failure(error);
        if (propagateFailure) {
            super.failure(error);
        }
    }

    @Override
    public void success(ContactsResult result, Response response) {
        AppUtils.setProgressVisible(false);

        // success returns without calling the wrapped callback. The callback runs only when
        // ContactsSyncTask finishes on AsyncTask.THREAD_POOL_EXECUTOR and its onPostExecute runs.
        ContactsSyncTask task = new ContactsSyncTask(this, response);
        final Executor executor = AsyncTask.THREAD_POOL_EXECUTOR;
        task.executeOnExecutor(executor, result);
    }
}
