package app.api.callbacks;

import retrofit.Callback;
import ru.dalvetix.model.Event;

/**
 * Stores the confirmed event locally, then passes it on.
 */
public final class EventConfirmCallback extends StoringCallback<Event> {
    public EventConfirmCallback(Callback<Event> callback) {
        super(callback, false);
    }
}
