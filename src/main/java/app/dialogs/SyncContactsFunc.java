/*
 * Merges a server contact list into local storage for the current user, and returns a pair holding
 * null when there is no user. It collects the ids of the server contacts and of all stored
 * contacts. Inside one transaction it deletes any contact in the default or alternate stored set
 * whose id is in neither. It then marks each server contact as from the contact list, persists
 * each one and returns them wrapped in an ObjectPair.
 */
package app.dialogs;

import com.activeandroid.ActiveAndroid;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import repository.EventRepository;
import functions.Transformer2;
import ru.dalvetix.api.results.ContactsResult;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.User;
import values.ObjectPair;

public final class SyncContactsFunc implements Transformer2<ContactsResult,ObjectPair<List<Contact>,List<Contact>>> {

    /**
     * The only constructor sets this to false, so the default contact set is the one pruned.
     */
    public final boolean useAlternateList;

    public SyncContactsFunc() {
        useAlternateList = false;
    }

    @Override
    public ObjectPair<List<Contact>,List<Contact>> transform(ContactsResult result) {
        User user = GlobalData.getInstance().getUser();
        if (user == null) {
            return new ObjectPair<List<Contact>,List<Contact>>(null);
        }

        List<Contact> contacts = result.contacts;

        List<Contact> contactsInDB = EventRepository.getContacts(user);
        List<Contact> oldContacts = useAlternateList
                ? EventRepository.getAlternateContacts(user)
                : EventRepository.getDefaultContacts(user);
        Set<Integer> allContactIds = new HashSet<>(contacts.size());
        for (Contact c : contacts) {
            allContactIds.add(c.id);
            c.isFromContactList = true;
        }

        for (Contact c : contactsInDB) {
            allContactIds.add(c.id);
        }

        // clear and refresh contacts
        ActiveAndroid.beginTransaction();
        for (Contact c : oldContacts) {
            // An id is kept when it appears in either the server list or the stored contacts; for
            // example, with server ids {1,2}, stored ids {2,3} and old ids {3,4}, only contact 4
            // is deleted.
            if (!allContactIds.contains(c.id)) {
                EventRepository.deleteContact(c);
            }
        }
        ActiveAndroid.setTransactionSuccessful();
        ActiveAndroid.endTransaction();

        if (!contacts.isEmpty()) {
            for (Contact c : contacts) {
                c.isFromContactList = true;
            }
            for (Contact c : contacts) {
                c.persist();
            }
        }
        return new ObjectPair<List<Contact>,List<Contact>>(contacts);
    }

}
