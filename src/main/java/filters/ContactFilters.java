package filters;

import app.function.Predicate;
import ru.dalvetix.model.Contact;

/**
 * Tests on the contacts of the client list.
 */
public final class ContactFilters {
    /** The contact has an account of their own, so they use the client app. */
    public static final Predicate<Contact> HAS_APP = Contact::isReal;

    private ContactFilters() {
    }
}
