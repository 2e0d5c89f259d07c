/*
 * Reconciles the local contact table with a server contact list off the main thread. Each server
 * contact is persisted as a contact-list entry. Local contact-list rows that the server no longer
 * returns are unflagged, and the persisted list is resolved through EntityChangeStore.
 * onPostExecute then hands the resolved list to the parent callback and posts ContactsSyncedEvent
 * on the default EventBus.
 */
package app.api.callbacks;

import android.os.AsyncTask;

import java.util.List;

import retrofit.client.Response;

import app.changes.EntityChangeStore;
import app.salon.schedule.ContactsSyncedEvent;
import org.greenrobot.eventbus.EventBus;
import common.ContactMatcher;
import strings.StringUtils;
import ru.dalvetix.api.results.ContactsResult;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.User;
import utils.AppUtils;

public final class ContactsSyncTask extends AsyncTask<ContactsResult, Object, List> {

    public final ContactsSyncCallback parent;
    public final Response response;

    public ContactsSyncTask(ContactsSyncCallback parent, Response response) {
        this.parent = parent;
        this.response = response;
    }

    @Override
    public List doInBackground(ContactsResult[] params) {
        // Only the first argument is read; ContactsSyncCallback passes exactly one result.
        ContactsResult result = params[0];
        List<Contact> updatedContacts = result.contacts;
        List updatedContactsChanges = null;
        User user = GlobalData.getInstance().getUser();
        // With no current user nothing is written and null is returned, so the parent callback's
        // success then receives null.
        if (user != null) {
            // Loads this user's current contact-list rows with non-negative ContactId. This list
            // is trimmed below until only rows the server did not return remain.
            List<Contact> existingContacts = StringUtils.select(Contact.class)
                .where("OwnerId = ? AND IsFromContactList = ? AND ContactId >= 0", user.getId(), true)
                .execute();

            for (Contact updatedContact : updatedContacts) {
                updatedContact.isFromContactList = true;
                updatedContact.persist();
                // filterType 0 matches on Contact.id. With server ids {1,2} and local ids {1,2,3},
                // the loop leaves only local contact 3 in existingContacts.
                Contact found = AppUtils.find(existingContacts,
                    new ContactFilter(updatedContact, 0));
                if (found != null) {
                    existingContacts.remove(found);
                }
            }

            // Contacts remaining here are absent from the server response. They are kept in the
            // table but marked as no longer in the contact list.
            for (Contact cont : existingContacts) {
                cont.isFromContactList = false;
                cont.persist();
            }

            updatedContactsChanges =
                EntityChangeStore.resolveList(ContactMatcher.INSTANCE, updatedContacts, Contact.class);
        }

        return updatedContactsChanges;
    }

    @Override
    public void onPostExecute(List changes) {
        super.onPostExecute(changes);
        // The success callback runs before the event is posted, so event subscribers see data that
        // the callback has already handled.
        parent.callback.success(changes, response);
        EventBus.getDefault().post(new ContactsSyncedEvent());
    }
}
