/*
 * Tells the type registry that this provider handles Contact, and creates a Handler when the
 * provider is constructed.
 */
package contacts;

import android.os.Handler;

import app.registry.TypeProvider;

import ru.dalvetix.model.Contact;

public final class ContactClassProvider
		implements TypeProvider<Contact> {

	public Handler handler = new Handler();

	@Override
	public final Class<Contact> getType() {
		return Contact.class;
	}

}
