/*
 * Opens with a customer group, gathers the user's stored contacts that belong to it, and starts
 * the selection from them. ContactsDiff keeps that first member list and compares later selections
 * with it by contact id, giving the contacts to add and to remove.
 */
package contactgroups;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import base.BaseActivity;
import repository.EventRepository;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.customergroups.CustomerGroup;

/**
 * Chooses the contacts of a customer group (EXTRA_GROUP). Saving (DispatchRunnable 16) sends only
 * the contacts added to and removed from the group's stored members.
 */
public class ContactGroupEditActivity extends BaseActivity {
    public static final String EXTRA_GROUP = "ContactGroupEditActivity.EXTRA_GROUP";

    public CustomerGroup group;
    /** The contacts chosen on the screen. */
    public List<Contact> selectedContacts = new ArrayList<>();
    public ContactsDiff contactsDiff;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent has to carry the group, because its id is read on the next lines.
        group = getIntent().getParcelableExtra(EXTRA_GROUP);
        List<Contact> members = new ArrayList<>();
        for (Contact contact : EventRepository.getContacts(GlobalData.getInstance().getUser())) {
            if (contact.isInGroup(group.id)) {
                members.add(contact);
            }
        }
        // Both lists start from the same members, but selectedContacts is a separate list, so
        // picking or dropping contacts never changes what the diff compares against.
        contactsDiff = new ContactsDiff(members);
        selectedContacts.addAll(members);
    }

    /** Compares a selection with the group's members as they were stored when the screen opened. */
    public static final class ContactsDiff {
        public final List<Contact> stored;

        public ContactsDiff(List<Contact> stored) {
            this.stored = stored;
        }

        /**
         * With stored ids 1 and 2 and a selection of 2 and 3, getAdded gives [3] and getRemoved
         * gives [1].
         */
        public List<Contact> getAdded(List<Contact> selection) {
            List<Contact> added = new ArrayList<>();
            for (Contact contact : selection) {
                if (!containsId(stored, contact)) {
                    added.add(contact);
                }
            }
            return added;
        }

        public List<Contact> getRemoved(List<Contact> selection) {
            List<Contact> removed = new ArrayList<>();
            for (Contact contact : stored) {
                if (!containsId(selection, contact)) {
                    removed.add(contact);
                }
            }
            return removed;
        }

        /**
         * Matches by id, not identity, so a different Contact object with the same id counts as
         * present.
         */
        private static boolean containsId(List<Contact> contacts, Contact contact) {
            for (Contact c : contacts) {
                if (c.id == contact.id) {
                    return true;
                }
            }
            return false;
        }
    }
}
