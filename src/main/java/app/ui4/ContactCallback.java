/*
 * Retrofit callback for loading a contact into a ContactViewFragment. On success it updates the
 * fragment only when the fragment is attached and the contact is new or changed. Whether the load
 * succeeds or fails, it raises the sync flag while the fragment still has no contact.
 */
package app.ui4;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.Contact;
import ru.dalvetix.screens.ContactActivity;
import utils.AppUtils;

public final class ContactCallback implements Callback {

    public final ContactViewFragment fragment;

    public ContactCallback(ContactViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void success(Object contactObj, Response response) {
        Contact contact = (Contact) contactObj;
        if (this.fragment.getActivity() != null) {
            if (this.fragment.getContact() == null) {
                AppUtils.setSyncRequired(true);
            }

            // The equals check means a reply matching the stored contact causes no redraw, menu
            // rebuild or session refresh.
            if (this.fragment.getContact() == null ||
                    !this.fragment.getContact().equals(contact)) {
                this.fragment.contactHolder.set(contact);
                this.fragment.getActivity().invalidateOptionsMenu();
                ((ContactActivity) this.fragment.getActivity()).contact = fragment.getContact();
                this.fragment.updateContactViews();
                this.fragment.refreshSessions();
            }
        }
    }

    @Override
    public final void failure(RetrofitError error) {
        if (this.fragment.getContact() == null) {
            AppUtils.setSyncRequired(true);
        }
    }
}
