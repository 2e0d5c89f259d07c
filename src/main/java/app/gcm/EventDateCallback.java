/*
 * Retrofit callback that passes a successfully fetched event's date to the shared EventRepository;
 * a failed request changes nothing and reports nothing.
 */
package app.gcm;

import repository.EventRepository;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.Event;

public final class EventDateCallback implements Callback<Event> {

    @Override
    public final void success(Event event, Response response) {
        EventRepository.getInstance().saveEventDate(event.date);
    }

    @Override
    public final void failure(RetrofitError error) {
        // do nothing
    }
}
