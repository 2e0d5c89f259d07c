/*
 * Saves the date event returned by the server and passes it on. A failure goes straight to the
 * wrapped callback without calling the base failure handling.
 */
package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.DateEvent;

public final class DateEventSaveCallback extends CustomerApi.SilentCallback {
    public final Callback callback;

    public DateEventSaveCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void failure(RetrofitError retrofitError) {
        this.callback.failure(retrofitError);
    }

    @Override
    public void success(Object obj, Response response) {
        DateEvent dateEvent = (DateEvent) obj;
        // The event is saved before the caller is notified, so the caller receives an object
        // already stored locally.
        dateEvent.save();
        this.callback.success(dateEvent, response);
    }
}
