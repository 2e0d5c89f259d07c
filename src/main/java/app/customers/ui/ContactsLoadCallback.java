/*
 * Passes a presenter's delivered contact list to ContactsFragment. deliver hands each list to
 * submitContactsList, which submits it with an empty second list.
 */
package app.customers.ui;

import app.kotlin.ViewUtils;

import java.util.List;

import app.contacts2.ContactsPresenter;

public final class ContactsLoadCallback implements ContactsPresenter.ContactsFilterCallback
{
	public final int mode;
	public final ContactsFragment fragment;

	@Override
	public final void deliver(List list)
	{
		// Mode 0 and every other value take the same path, so the mode does not change the
		// outcome.
		switch (mode)
		{
			case 0:
			{
				ContactsFragment owner = this.fragment;
				ViewUtils.requireParameter(owner, "this$0");
				ViewUtils.requireValue(list, "it");
				ContactsFragment.submitContactsList( owner, list );
			}
			break;
			default:
			{
				ContactsFragment owner = this.fragment;
				ViewUtils.requireParameter(owner,"this$0");
				ViewUtils.requireValue(list,"it");
				ContactsFragment.submitContactsList( owner,list );
			}
		}
	}

	public ContactsLoadCallback(ContactsFragment fragment, int mode)
	{
		this.mode = mode;
		this.fragment = fragment;
	}
}
