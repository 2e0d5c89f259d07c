package customers;

import java.util.List;

import ru.dalvetix.model.Contact;

/**
 * A list screen whose chosen clients can be read back.
 */
public interface CustomerSelection {
    List<Contact> getSelectedContacts();
}
