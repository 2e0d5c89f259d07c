package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.DateEvent;

/**
 * Removes the deleted date event from local storage, then passes the answer on. Without progress
 * shown (background sync), failures go only to the caller.
 */
public final class DeleteDateEventCallback extends CustomerApi.SilentCallback<String> {
    public final boolean showProgress;
    public final DateEvent dateEvent;
    public final Callback<String> callback;

    public DeleteDateEventCallback(boolean showProgress, DateEvent dateEvent, Callback<String> callback) {
        this.showProgress = showProgress;
        this.dateEvent = dateEvent;
        this.callback = callback;
    }

    @Override
    public void success(String result, Response response) {
        if (showProgress) {
            super.success(result, response);
        }
        dateEvent.delete();
        callback.success(result, response);
    }

    @Override
    public void failure(RetrofitError error) {
        if (showProgress) {
            super.failure(error);
        }
        callback.failure(error);
    }
}
