/*
 * Background task that runs the given Runnable on a worker thread only when a session key is
 * present. Otherwise it skips the Runnable. Either way it returns nothing.
 */
package app.api.callbacks;

import android.os.AsyncTask;

import ru.dalvetix.model.GlobalData;

public final class GlobalDataRunTask extends AsyncTask<Void, Void, Void> {
    public final Runnable task;

    public GlobalDataRunTask(Runnable task) {
        this.task = task;
    }

    @Override
    public Void doInBackground(Void... params) {
        if (GlobalData.getInstance().getSessionKey() != null) {
            task.run();
        }
        return null;
    }
}
