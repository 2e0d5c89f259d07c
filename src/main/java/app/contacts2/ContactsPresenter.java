/*
 * Base for the contact list screens: subclasses fill contacts in reload, and applyFilter narrows
 * that list by a query and hands the result to the ContactsFilterCallback. query keeps the last
 * filter so that a reload can reapply it.
 */
package app.contacts2;

import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;

import utils.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.chat.ui.SearchFilter;

import ru.dalvetix.model.Contact;
import ru.dalvetix.model.master_notifications.MultiPurposeCallback;

public abstract class ContactsPresenter {
    public interface ContactsFilterCallback {
        void deliver(List<Contact> list);
    }

    public LifecycleOwner lifecycleOwner;
    public ArrayList<Contact> contacts = new ArrayList<>();
    public ContactsFilterCallback listener;

    public String query = "";

    public ContactsPresenter(LifecycleOwner owner, ContactsFilterCallback cb) {
        this.lifecycleOwner = owner;
        this.listener = cb;
    }

    public abstract void reload();
    public abstract void release();

    public final void applyFilter(String q) {
        // q must be non-null, because trim is called on it.
        this.query = q.trim();

        ContactsFilterCallback cb = this.listener;

        ArrayList<Contact> source = this.contacts;
        // An empty query delivers the contacts field itself, not a copy, so the receiver sees any
        // later clearing and refilling of that list.
        if (!TextUtils.isEmpty(q)) {
            String lowerQuery = q.toLowerCase(Locale.ROOT);

            // a query of digits (with optional '+') is treated as a phone number search
            String phoneQuery = q.replaceAll("\\+", "");
            // Example: "+7912" becomes "7912" and takes the phone branch, while "anna" goes to
            // SearchFilter. A lone "+" leaves an empty string, which isDigitsOnly accepts.
            if (TextUtils.isDigitsOnly(phoneQuery)) {
                MultiPurposeCallback filterCallback = new MultiPurposeCallback(lowerQuery, q, 7);
                source = AppUtils.filter(contacts, filterCallback);
            } else {
                SearchFilter filter = new SearchFilter(lowerQuery, 2);
                source = AppUtils.filter(contacts, filter);
            }
        }

        cb.deliver(source);
    }

}
