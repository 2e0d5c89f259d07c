package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.DateEvent;

/**
 * Saves the stored date event locally. Failure shows the error through the base handling, then
 * goes to the caller.
 */
public final class DateEventStoreCallback extends CustomerApi.SilentCallback {
    public final Callback callback;

    public DateEventStoreCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void failure(RetrofitError retrofitError) {
        super.failure(retrofitError);
        this.callback.failure(retrofitError);
    }

    @Override
    public void success(Object obj, Response response) {
        DateEvent dateEvent = (DateEvent) obj;
        dateEvent.save();
        this.callback.success(dateEvent, response);
    }
}
