package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import repository.EventRepository;
import ru.dalvetix.model.Contact;

/**
 * Stores the contact the server returns after an update, then passes it on.
 */
public class ContactUploadCallback extends CustomerApi.SilentCallback<Contact> {
    public final Callback<Contact> callback;

    public ContactUploadCallback(Callback<Contact> callback) {
        this.callback = callback;
    }

    @Override
    public void success(Contact contact, Response response) {
        super.success(contact, response);
        EventRepository.save(contact);
        callback.success(contact, response);
    }

    @Override
    public void failure(RetrofitError error) {
        super.failure(error);
        callback.failure(error);
    }
}
