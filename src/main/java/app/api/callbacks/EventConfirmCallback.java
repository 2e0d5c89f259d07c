package app.api.callbacks;

import repository.EventRepository;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import ru.dalvetix.model.Event;

/**
 * Stores the confirmed event locally, then passes it on.
 */
public final class EventConfirmCallback extends CustomerApi.SilentCallback<Event> {
    public final Callback<Event> callback;

    public EventConfirmCallback(Callback<Event> callback) {
        this.callback = callback;
    }

    @Override
    public void success(Event result, Response response) {
        super.success(result, response);
        EventRepository.save(result);
        callback.success(result, response);
    }

    @Override
    public void failure(RetrofitError error) {
        super.failure(error);
        callback.failure(error);
    }
}
