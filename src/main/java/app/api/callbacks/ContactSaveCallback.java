/*
 * Handles the server's reply to a contact save. It stores the contact as a contact-list entry,
 * then passes the caller whatever EntityChangeStore.updateChange returns for that contact. Errors
 * go through the inherited ReportingCallback handling first and are then forwarded.
 */
package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.changes.EntityChangeStore;
import repository.EventRepository;
import ru.dalvetix.model.Contact;
import utils.AppUtils;

public final class ContactSaveCallback extends CustomerApi.ReportingCallback<Contact> {
    public final boolean saveToContacts;
    public final Callback callback;

    public ContactSaveCallback(Callback callback) {
        this.callback = callback;
        // The only constructor fixes this at true, so every success takes the local-save branch.
        this.saveToContacts = true;
    }

    @Override
    public void failure(RetrofitError error) {
        super.failure(error);
        callback.failure(error);
    }

    @Override
    public void success(Contact contact, Response response) {
        AppUtils.setProgressVisible(false);
        if (saveToContacts) {
            contact.isFromContactList = true;
            EventRepository.save(contact);
        }
        // The caller receives the result of EntityChangeStore.updateChange keyed by contact.id,
        // not the raw server contact.
        callback.success(EntityChangeStore.updateChange(contact.id, contact), response);
    }
}
