/*
 * Handles the result of a contact request made for a SessionEditFragment: on success it stores the
 * contact in the fragment's ContactsHolder and refreshes the contact view; on failure it shows the
 * standard error dialog. Both paths do nothing once the fragment has no activity.
 */
package app.ui4;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.api.callbacks.CustomerApi;
import ru.dalvetix.model.Contact;
import ru.dalvetix.sync.offline.sync.contacts.ContactsHolder;

public final class ContactSaveCallback implements Callback<Contact> {
    public final SessionEditFragment fragment;


    public ContactSaveCallback(SessionEditFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void success(Contact contact, Response response) {
        if (fragment.getActivity() == null) {
            return;
        }

        // The first contact creates the holder; later results update the existing one, so the
        // fragment keeps a single holder.
        if (fragment.contactsHolder == null) {
            fragment.contactsHolder = new ContactsHolder(fragment, contact);
        } else {
            fragment.contactsHolder.update(contact);
        }

        //fill the field
        fragment.updateContactView();
    }


    @Override
    public void failure(RetrofitError retrofitError) {
        if (fragment.getActivity() == null) {
            return;
        }

        // getContact's own handling shows no dialog, so the usual error dialog is raised here.
        CustomerApi.getInstance().handleError(retrofitError, true);
    }
}
