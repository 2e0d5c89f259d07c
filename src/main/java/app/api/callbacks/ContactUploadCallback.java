package app.api.callbacks;

import retrofit.Callback;
import ru.dalvetix.model.Contact;

/**
 * Stores the contact the server returns after an update, then passes it on.
 */
public class ContactUploadCallback extends StoringCallback<Contact> {
    public ContactUploadCallback(Callback<Contact> callback) {
        super(callback, false);
    }

    @Override
    protected void onResult(Contact contact) {
        // Stored as a contact-list entry, as ContactSaveCallback stores the master's client.
        contact.isFromContactList = true;
        super.onResult(contact);
    }
}
