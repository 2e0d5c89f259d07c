package common;

import app.changes.EntityChangeStore;
import ru.dalvetix.model.Contact;

/**
 * Matches synced contacts with stored ones by their server id.
 */
public final class ContactMatcher implements EntityChangeStore.IdGetter<Contact> {
    public static final ContactMatcher INSTANCE = new ContactMatcher();

    @Override
    public int getId(Contact contact) {
        return contact.id;
    }
}
