/*
 * Binds ChangedEntity to Contact and adds no members of its own.
 */
package contacts;

import app.changes2.ChangedEntity;

import ru.dalvetix.model.Contact;

public final class ContactStore extends ChangedEntity<Contact> {

}
