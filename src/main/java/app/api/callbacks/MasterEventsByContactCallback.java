package app.api.callbacks;

import java.util.ArrayList;

import retrofit.Callback;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.Event;

/**
 * The sessions of one client: each event the server sends without its contact gets the client
 * it was asked for.
 */
public final class MasterEventsByContactCallback extends HandOnCallback<ArrayList<Event>> {
    public final Contact contact;

    public MasterEventsByContactCallback(Contact contact, Callback<ArrayList<Event>> callback) {
        super(callback);
        this.contact = contact;
    }

    @Override
    protected void onResult(ArrayList<Event> events) {
        for (Event event : events) {
            if (event.contact == null) {
                event.contact = contact;
            }
        }
    }
}
