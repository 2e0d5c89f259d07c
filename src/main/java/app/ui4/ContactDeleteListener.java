/*
 * Runs when the user accepts the delete confirmation for the contact open in CustomerEditFragment.
 * It first records a change for the contact through EntityChangeStore. For a negative id it finds
 * that contact's model and, for each event with a negative EventId bound to it, removes the
 * event's date from EventRepository and deletes the event. It then executes a Contact query keyed
 * by the contact's id and finishes the host activity with RESULT_OK.
 */
package app.ui4;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import ru.dalvetix.model.Model;

import java.util.List;

import app.changes.EntityChangeStore;
import logging.AppLog;
import keys.KeyBuilder;
import strings.StringUtils;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.Event;

public final class ContactDeleteListener implements DialogInterface.OnClickListener{
    public final CustomerEditFragment fragment;

    public ContactDeleteListener(CustomerEditFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AppLog.instance.log("Contact", "CustomerEditFragment deleteContact");
        EntityChangeStore.saveChange(fragment.getContact().id, fragment.getContact());
        // Only negative ids take this path; a null model or model id skips the event cleanup.
        if (fragment.getContact().id < 0) {
            Model model = repository.EventRepository.findModel(fragment.getContact().id);
            if (model != null && model.getId() != null) {
                final List<Event> events = StringUtils.select(Event.class)
                        .where("EventId < 0 AND Contact = ?", model.getId()).execute();
                for (Event event : events) {
                    repository.EventRepository.getInstance().removeEvent(event.date);
                    event.delete();
                }
            }
        }
        KeyBuilder.from(Contact.class).where("ContactId = ?", fragment.getContact().id).execute();

        // A detached fragment has no activity, so nothing is finished then.
        if(fragment.getActivity() != null) {
            Intent intent = new Intent();
            fragment.getActivity().setResult(Activity.RESULT_OK, intent);
            fragment.getActivity().finish();
        }
    }
}
