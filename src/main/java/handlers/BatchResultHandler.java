package handlers;

import java.util.List;

import app.customerhome.ContactsImportScreen;
import repository.EventRepository;
import ru.dalvetix.model.Contact;
import rx.functions.Action1;

/**
 * Result of one batch of a contacts import (kind 3: the client's import screen, kind 4: the
 * master's contacts screen): the contacts the server found are stored, and the next batch is sent
 * while contacts remain; after the last batch the contacts screen shows its lists again.
 */
public final class BatchResultHandler implements Action1<List<Contact>> {
    public final Object screen;
    public final List<Contact> contacts;
    public final List<Contact> remaining;
    public final int kind;

    public BatchResultHandler(Object screen, List<Contact> contacts, List<Contact> remaining, int kind) {
        this.screen = screen;
        this.contacts = contacts;
        this.remaining = remaining;
        this.kind = kind;
    }

    @Override
    public void call(List<Contact> found) {
        for (Contact contact : found) {
            EventRepository.save(contact);
        }
        if (kind == 4) {
            app.menu.ContactsFragment fragment = (app.menu.ContactsFragment) screen;
            if (!remaining.isEmpty()) {
                fragment.importContacts(remaining, contacts);
            } else {
                fragment.refreshTabs();
            }
        } else if (!remaining.isEmpty()) {
            ((ContactsImportScreen) screen).importContacts(remaining, contacts);
        }
    }
}
