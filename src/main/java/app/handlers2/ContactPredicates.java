package app.handlers2;

import android.text.TextUtils;

import app.function.Predicate;
import ru.dalvetix.model.Contact;

/**
 * Filters for contacts read from the phone's address book.
 */
public final class ContactPredicates {
    /** Keeps the contacts that have a phone number to import. */
    public static final Predicate<Contact> EMAIL_FILTER = contact -> !TextUtils.isEmpty(contact.phone);

    private ContactPredicates() {
    }
}
