package app.api.callbacks;

import retrofit.Callback;
import ru.dalvetix.model.Event;

/**
 * Stores the fetched event locally, then passes it on.
 */
public final class EventFetchCallback extends StoringCallback<Event> {
    public EventFetchCallback(Callback<Event> callback) {
        super(callback, false);
    }
}
