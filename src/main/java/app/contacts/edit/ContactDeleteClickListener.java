/*
 * Confirms deletion from the customer edit screen. It records the change for the contact, and for
 * a contact with a negative id it also removes that contact's events with negative EventId. It
 * then deletes the contact row and returns the id to the caller with RESULT_OK before closing the
 * screen.
 */
package app.contacts.edit;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import app.changes.EntityChangeStore;

import keys.KeyBuilder;
import strings.StringUtils;

import java.util.List;

import logging.AppLog;

import repository.EventRepository;

import ru.dalvetix.model.Contact;
import ru.dalvetix.model.Event;

import app.util.DataCache;

public final class ContactDeleteClickListener implements DialogInterface.OnClickListener {
	public final CustomerEditActivity activity;
	
	public ContactDeleteClickListener(CustomerEditActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		AppLog.instance.log("Contact",
				"CustomerEditFragment deleteContact");
		EntityChangeStore.saveChange(activity.getContact().id, activity.getContact());
		// Only contacts with a negative id take this branch; others go straight to the row delete
		// below.
		if (activity.getContact().id < 0) {
			Contact c = EventRepository.findContact(activity.getContact().id);
			if (c != null && c.getId() != null) {
				List<Event> l = StringUtils.selectFrom(Event.class)
						.where("EventId < 0 AND Contact = ?", c.getId()).execute();
				for (Event e : l) {
					// The cached day is invalidated before each event is deleted, so that date is
					// not served with the removed event still in it.
					DataCache.getInstance().invalidate(e.date);
					e.delete();
				}
			}
		}
		KeyBuilder.deleteFrom(Contact.class).where("ContactId = ?",
				Integer.valueOf(activity.getContact().id)).execute();
		
		Intent intent = new Intent();
		// Uses the same "contact_id" result key as the save path in the edit screen.
		intent.putExtra("contact_id", activity.getContact().id);
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
	}
}
