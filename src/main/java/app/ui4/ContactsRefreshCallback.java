/*
 * Refreshes an event's contact from a fetched contact list. Entries whose profile_id matches the
 * event's contact are prepared and swapped in, and on both success and failure the progress
 * indicator is hidden and the fragment is redrawn.
 */
package app.ui4;

import java.util.Iterator;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.Contact;
import utils.AppUtils;

public final class ContactsRefreshCallback implements Callback {
	public final EventLoadCallback2 owner;

public ContactsRefreshCallback(EventLoadCallback2 eventLoadCallback2) {
	this.owner = eventLoadCallback2;
}

@Override
public final void success(Object o, Response response) {
	Iterator iterator = ((List)o).iterator();

	while(iterator.hasNext()) {
		Contact contact = (Contact)iterator.next();
		// Every match is applied, so with duplicate profile ids the last one in the list wins; an
		// empty list leaves the contact as it was.
		if(contact.profile_id == this.owner.fragment.event.contact.profile_id) {
			contact.prepare();
			this.owner.fragment.event.contact = contact;
		}
	}

	AppUtils.hideProgress(true);
	this.owner.fragment.refresh();
}

@Override
public final void failure(RetrofitError retrofitError) {
	AppUtils.hideProgress(true);
	this.owner.fragment.refresh();
}
}
