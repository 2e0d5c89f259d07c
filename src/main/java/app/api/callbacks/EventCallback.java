/*
 * Saves an event returned by the server through EventRepository and passes it to the wrapped
 * callback. On failure only the base handling runs; the wrapped callback is not told.
 */
package app.api.callbacks;

import java.util.Objects;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.Event;

import app.SalonApp;
import utils.AppUtils;
import repository.EventRepository;

public final class EventCallback extends CustomerApi.SilentCallback {
    public final Callback callback;

    public EventCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void failure(RetrofitError retrofitError) {
        super.failure(retrofitError);
    }

    @Override
    public void success(Object obj, Response response) {
        Event event = (Event) obj;
        AppUtils.setLoading(false);
        EventRepository.save(event);
        // Throws NullPointerException if the application instance is not set, and in that case the
        // caller is never notified.
        Objects.requireNonNull(SalonApp.instance);
        this.callback.success(event, response);
    }
}
