/*
 * Pairs a contact with its selection flag for list display. Two items are equal only when the
 * flags match and the contacts match, with two null contacts counting as a match. hashCode mixes
 * the same two values, so toggling selected changes both.
 */
package app.contacts3;

import ru.dalvetix.model.Contact;

public final class ContactItem {
  public Contact contact;
  public boolean selected;

  public ContactItem(Contact contact, boolean selected) {
    this.contact = contact;
    this.selected = selected;
  }

  @Override
  public final boolean equals(Object obj) {
    if (this == obj) return true;
    if (obj == null || getClass() != obj.getClass()) return false;

    ContactItem that = (ContactItem) obj;

    return selected == that.selected && !(contact != null
        ? !contact.equals(that.contact)
        : that.contact != null);

  }

  @Override
  public final int hashCode() {
    int result = contact != null ? contact.hashCode() : 0;
    result = 31 * result + (selected ? 1 : 0);
    return result;
  }
}
