package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.DateEvent;

/**
 * Saves the stored date event locally. Failure goes straight to the caller without base handling.
 */
public final class DateEventStoreCallback extends CustomerApi.SilentCallback {
    public final Callback callback;

    public DateEventStoreCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void failure(RetrofitError retrofitError) {
        this.callback.failure(retrofitError);
    }

    @Override
    public void success(Object obj, Response response) {
        DateEvent dateEvent = (DateEvent) obj;
        dateEvent.save();
        this.callback.success(dateEvent, response);
    }
}
