/*
 * Orders contacts by name, ignoring case; a non-Contact argument throws ClassCastException.
 */
package app.contacts4;

import java.util.Comparator;

import ru.dalvetix.model.Contact;

public final class ContactNameComparator implements Comparator {

	@Override
	public int compare(Object object, Object object1) {
		Contact first = (Contact) object;
		Contact second = (Contact) object1;
		return first.getName().compareToIgnoreCase(second.getName());
	}
}
