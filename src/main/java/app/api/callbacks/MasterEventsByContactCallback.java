package app.api.callbacks;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.Event;

/**
 * The sessions of one client: each event the server sends without its contact gets the client
 * it was asked for.
 */
public final class MasterEventsByContactCallback extends CustomerApi.SilentCallback<ArrayList<Event>> {
    public final Contact contact;
    public final Callback<ArrayList<Event>> callback;

    public MasterEventsByContactCallback(Contact contact, Callback<ArrayList<Event>> callback) {
        this.contact = contact;
        this.callback = callback;
    }

    @Override
    public void success(ArrayList<Event> events, Response response) {
        super.success(events, response);
        for (Event event : events) {
            if (event.contact == null) {
                event.contact = contact;
            }
        }
        callback.success(events, response);
    }

    @Override
    public void failure(RetrofitError error) {
        super.failure(error);
        callback.failure(error);
    }
}
