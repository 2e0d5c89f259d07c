package listener;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import app.changes.EntityChangeStore;
import app.dialog.ContactPickerLauncher;

import repository.EventRepository;

import ru.dalvetix.model.Contact;

/**
 * Dialog button listener whose behaviour is chosen by kind; target is the screen it acts on.
 * 4: the OK of the remove-client question on the client card: the client is recorded as changed,
 * deleted here, and the card closes with OK and the client's id as "contact_id".
 */
public final class DialogActionListener implements DialogInterface.OnClickListener {
    public final Object target;
    public final int kind;

    public DialogActionListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 4: {
                ContactPickerLauncher card = (ContactPickerLauncher) target;
                Contact contact = card.getViewModel().getContact();
                EntityChangeStore.saveChange(contact.id, contact);
                EventRepository.deleteContact(contact);
                Intent intent = new Intent();
                intent.putExtra(ContactPickerLauncher.EXTRA_CONTACT_ID, contact.id);
                card.setResult(Activity.RESULT_OK, intent);
                card.finish();
                return;
            }
            default:
                throw new IllegalStateException("kind " + kind + " is not a dialog action");
        }
    }
}
