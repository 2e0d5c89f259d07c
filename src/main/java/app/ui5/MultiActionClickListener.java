/*
 * One dialog click handler shared by three unrelated actions, chosen by the kind code set at
 * construction. The first and second values are cast to whatever that kind expects, so a
 * mismatched pair only fails, with ClassCastException, when clicked. Kind 0 sets a preference
 * flag, kind 1 sends an event action, and any other kind opens a contact screen.
 */
package app.ui5;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import app.callbacks.ActionDispatcher;
import app.contacts.edit.CustomerEditActivity;
import app.dialogs.SalonRepository;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.Event;
import ru.dalvetix.screens.ContactActivity;
import session.SessionView;

public final class MultiActionClickListener implements DialogInterface.OnClickListener {
    public final Object first;
    public final int kind;
    public final Object second;

    public MultiActionClickListener(Object first, Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.kind) {
            case 0:
                SharedPreferences sharedPreferences = (SharedPreferences) this.first;
                String key = (String) this.second;
                // commit writes synchronously on the click thread and stores true under the given
                // key.
                sharedPreferences.edit().putBoolean(key, true).commit();
                return;
            case 1:
                SessionView.SessionViewHolder sessionViewHolder = (SessionView.SessionViewHolder) this.first;
                Event event = (Event) this.second;
                // Applies action code 4 to the event by its id, and the result goes to an
                // ActionDispatcher built with this holder and code 10.
                sessionViewHolder.presenter.subscribeWith(SalonRepository.INSTANCE.applyEventAction(event.id, 4), new ActionDispatcher(sessionViewHolder, 10));
                return;
            default:
                CustomerEditActivity contactEditActivity = (CustomerEditActivity) this.first;
                Contact contact = (Contact) this.second;
                String extraContact = CustomerEditActivity.EXTRA_CONTACT;
                Intent intent = new Intent(contactEditActivity, ContactActivity.class);
                intent.putExtra("contact_id", contact.id);
                contactEditActivity.startActivityForResult(intent, 123);
                // The editor closes right after the contact screen is launched, so going back from
                // that screen does not return to it.
                contactEditActivity.finish();
                return;
        }
    }
}
