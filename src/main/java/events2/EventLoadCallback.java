/*
 * Receives the result of an Event request and does nothing with either the success or the failure.
 */
package events2;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.Event;

public final class EventLoadCallback implements Callback<Event> {
    @Override
    public final void failure(RetrofitError retrofitError) {
    }

    @Override
    public final void success(Event event, Response response) {
    }
}
