package app.api.callbacks;

import retrofit.Callback;
import ru.dalvetix.model.Contact;

/**
 * The update sent as a JSON body (no avatar file): handled like the multipart one.
 */
public final class ContactJsonSaveCallback extends ContactUploadCallback {
    public ContactJsonSaveCallback(Callback<Contact> callback) {
        super(callback);
    }
}
