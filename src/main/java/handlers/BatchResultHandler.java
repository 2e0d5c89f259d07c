package handlers;

import java.util.List;

import app.customerhome.ContactsImportScreen;
import repository.EventRepository;
import ru.dalvetix.model.Contact;
import rx.functions.Action1;

/**
 * Result of one batch of the client's contacts import: the masters the server found are stored,
 * and the next batch is sent while contacts remain.
 */
public final class BatchResultHandler implements Action1<List<Contact>> {
    public final ContactsImportScreen screen;
    public final List<Contact> contacts;
    public final List<Contact> remaining;
    public final int kind;

    public BatchResultHandler(ContactsImportScreen screen, List<Contact> contacts, List<Contact> remaining, int kind) {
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
        if (!remaining.isEmpty()) {
            screen.importContacts(remaining, contacts);
        }
    }
}
