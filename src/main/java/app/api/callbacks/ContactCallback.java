/*
 * Stores a contact returned by the server as a contact-list entry through EventRepository, then
 * notifies an optional Callback. On failure the inherited SilentCallback handling is not called:
 * progress visibility is switched off and the error is forwarded if a callback exists.
 */
package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import repository.EventRepository;
import ru.dalvetix.model.Contact;
import utils.AppUtils;

public final class ContactCallback extends CustomerApi.SilentCallback<Contact> {
    public final Callback callback;

    public ContactCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void failure(RetrofitError error) {
        AppUtils.setProgressVisible(false);
        if (callback != null) {
            callback.failure(error);
        }
    }

    @Override
    public void success(Contact contact, Response response) {
        AppUtils.setProgressVisible(false);
        // The contact-list flag is set before the save, so the stored row is marked as belonging
        // to the contact list.
        contact.isFromContactList = true;
        EventRepository.save(contact);
        if (callback != null) {
            callback.success(contact, response);
        }
    }
}
