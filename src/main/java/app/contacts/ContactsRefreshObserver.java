/*
 * Finishes a pull-to-refresh of a contacts list: success and error both stop the spinner, success
 * reloads the list through the fragment, and errors then go to the inherited API error handling.
 */
package app.contacts;

import android.app.Activity;

import java.util.List;

import app.dialogs.ApiErrorSubscriber;
import ru.dalvetix.model.Contact;
import ru.dalvetix.screens.contacts.ContactsListFragment;

public final class ContactsRefreshObserver extends ApiErrorSubscriber<List<Contact>> {

	public final ContactsListFragment contactsFragment;

	public ContactsRefreshObserver(ContactsListFragment contactsFragment, Activity host) {
		super(host);
		this.contactsFragment = contactsFragment;
	}

	@Override
	public final void onCompleted() {}

	@Override
	public final void onError(Throwable error) {
		contactsFragment.refreshLayout.setRefreshing(false);
		super.onError(error);
	}

	@Override
	public final void onNext(List<Contact> contacts) {
		// The received list is not used; the fragment reloads its contacts itself.
		contactsFragment.refreshLayout.setRefreshing(false);
		contactsFragment.loadContacts();
	}

}
