package app.contacts;

import android.app.AlertDialog;
import android.content.DialogInterface;

import app.contacts3.ContactItem;
import ru.dalvetix.screens.ImportContactsActivity;

/**
 * OK of the phone choice for an imported contact with several numbers: the checked number becomes
 * the contact's phone and its row is redrawn. Nothing checked changes nothing.
 */
public final class PhoneChoiceListener implements DialogInterface.OnClickListener {
    public final ImportContactsActivity.ContactsAdapter adapter;
    public final ContactItem item;
    public final String[] phones;

    public PhoneChoiceListener(ImportContactsActivity.ContactsAdapter adapter, ContactItem item, String[] phones) {
        this.adapter = adapter;
        this.item = item;
        this.phones = phones;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // phones follows the dialog's item order, so the checked position indexes it directly.
        int checked = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
        if (checked >= 0) {
            item.contact.phone = phones[checked];
            adapter.notifyItemChanged(adapter.items.indexOf(item));
        }
    }
}
