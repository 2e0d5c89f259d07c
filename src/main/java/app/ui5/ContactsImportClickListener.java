/*
 * Dialog button handler that turns the stored contacts into import requests and hands them to the
 * activity's import step. Contacts without a phone number are left out, so the activity gets only
 * those with one, and the list may be empty if none qualify.
 */
package app.ui5;

import android.content.DialogInterface;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import ru.dalvetix.model.Contact;
import ru.dalvetix.screens.ImportContactsActivity;

public final class ContactsImportClickListener implements DialogInterface.OnClickListener {
    public final ImportContactsActivity activity;
    public final ArrayList contacts;

    public ContactsImportClickListener(ImportContactsActivity contactsImportActivity, ArrayList contacts) {
        this.activity = contactsImportActivity;
        this.contacts = contacts;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        List contactList = this.contacts;
        int limit = ImportContactsActivity.limit;
        ArrayList requests = new ArrayList();
        Iterator it = contactList.iterator();
        while (it.hasNext()) {
            Contact contact = (Contact) it.next();
            // TextUtils.isEmpty is true for both null and a zero-length phone, so either kind of
            // contact is skipped.
            if (!TextUtils.isEmpty(contact.phone)) {
                requests.add(contact.toRequest());
            }
        }
        this.activity.importContacts(requests);
    }
}
