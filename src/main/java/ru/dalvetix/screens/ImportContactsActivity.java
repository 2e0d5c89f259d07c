/*
 * contactsPermission holds READ_CONTACTS and loadContacts, and onCreate starts it through
 * runOrRequest. loadContacts fills ContactsAdapter with address-book contacts that pass
 * ContactServiceFilter against the phones of the current clients. The action button first checks
 * every row, then asks to confirm the import and hands this activity and the chosen contacts to
 * ContactsImportClickListener; importContacts posts up to limit requests in one body. On success
 * each returned client is flagged as coming from the contact list and saved. A dialog then either
 * requests the invitation text with ContactsInviteCallback, given this activity and the imported
 * clients, or closes the screen through FinishActivityClickListener.
 */
package ru.dalvetix.screens;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import app.api.ApiProvider;
import app.api.callbacks.ContactServiceFilter;
import app.api.callbacks.CustomerApi;
import app.contacts3.ContactItem;
import app.contacts3.ContactViewHolder2;
import app.ui5.ContactsImportClickListener;
import app.ui5.ContactsInviteCallback;
import app.ui5.FinishActivityClickListener;
import databinding.ContactRowBinding;
import repository.EventRepository;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import ru.dalvetix.client.R;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.GlobalData;
import utils.AppUtils;

/**
 * Imports clients from the phone's address book: lists the phone contacts that are not clients
 * yet, sends the chosen ones to the server, stores them and offers to invite them by SMS. Ends
 * with RESULT_OK once something was imported, so the client list reloads.
 */
public class ImportContactsActivity extends BaseOfflineActivity {
    /** Most contacts the server takes in one import. */
    public static final int MAX_CONTACTS = 500;
    /** Contacts sent in one import. */
    public static int limit = MAX_CONTACTS;
    /**
     * Request code passed with the contacts permission request.
     */
    public static final int REQUEST_CODE = 7341;

    public Binding binding;
    public ContactsAdapter adapter;
    /**
     * Built with the activity, holding a method reference to loadContacts; onCreate adds it to
     * permissionRequests before starting it.
     */
    public final PermissionRequest contactsPermission = new PermissionRequest("android.permission.READ_CONTACTS", this::loadContacts, REQUEST_CODE);

    /** The views of activity_import_contacts. */
    public static final class Binding {
        public final RecyclerView list;
        public final TextView emptyView;
        public final Button actionButton;

        public Binding(RecyclerView list, TextView emptyView, Button actionButton) {
            this.list = list;
            this.emptyView = emptyView;
            this.actionButton = actionButton;
        }
    }

    /** Whether a settings update that waits on an import went through. */
    public static final class ResultHolder {
        public boolean succeeded;
    }

    /** Outcome of one import. */
    public static final class ImportResult {
        public boolean success;
    }

    /** The phone contacts, each row with a check mark. */
    public static final class ContactsAdapter extends RecyclerView.Adapter<ContactViewHolder2> implements ContactViewHolder2.SelectionAction {
        public final ImportContactsActivity activity;
        /**
         * Rows in the order loadContacts added them; each ContactItem carries its own selected
         * flag.
         */
        public final ArrayList<ContactItem> items = new ArrayList<>();
        /** Whether something was selected at the last click, so the button label changes only on a switch. */
        public boolean hadSelected;

        public ContactsAdapter(ImportContactsActivity activity) {
            this.activity = activity;
        }

        /**
         * Stops at the first checked row; returns false for an empty list.
         */
        public final boolean hasSelected() {
            for (ContactItem item : items) {
                if (item.selected) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Returns the checked contacts in list order, which is the name order of the address-book
         * query.
         */
        public final ArrayList<Contact> getSelected() {
            ArrayList<Contact> selected = new ArrayList<>();
            for (ContactItem item : items) {
                if (item.selected) {
                    selected.add(item.contact);
                }
            }
            return selected;
        }

        @Override
        public ContactViewHolder2 onCreateViewHolder(ViewGroup parent, int viewType) {
            // The adapter passes itself to each holder as its SelectionAction.
            return new ContactViewHolder2(ContactRowBinding.inflate(LayoutInflater.from(parent.getContext()), parent), this);
        }

        @Override
        public void onBindViewHolder(ContactViewHolder2 holder, int position) {
            ContactItem item = items.get(position);
            // The holder keeps the bound item, replacing the one from its earlier position when
            // the row is recycled.
            holder.contact = item;
            holder.binding.nameView.setText(item.contact.getName());
            holder.binding.phoneView.setText(TextUtils.join(", ", item.contact.getPhones()));
            // Rows on this screen are never shown as blocked.
            holder.binding.blockedLabel.setVisibility(View.GONE);
            holder.binding.selectionView.setImageResource(R.drawable.selector_contact_check);
            // The selected state follows item.selected on every bind, so a recycled row does not
            // keep the state of its previous contact.
            holder.binding.rootView.setSelected(item.selected);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_import_contacts);
        setupActionBar(getString(R.string.import_clients_button));
        binding = new Binding((RecyclerView) findViewById(R.id.list), (TextView) findViewById(R.id.empty_view),
                (Button) findViewById(R.id.action_button));
        adapter = new ContactsAdapter(this);
        binding.list.setLayoutManager(new LinearLayoutManager(this));
        binding.list.setAdapter(adapter);
        binding.actionButton.setText(R.string.import_contacts_select_all);
        binding.actionButton.setOnClickListener(v -> onActionClick());
        permissionRequests.add(contactsPermission);
        contactsPermission.runOrRequest(this);
    }

    /** Reads the address book, one contact per name with all its numbers, less the known clients. */
    public final void loadContacts() {
        // Keyed by display name and keeping the order of the query, so two address-book entries
        // with the same name merge into one contact that has the numbers of both.
        LinkedHashMap<String, Contact> byName = new LinkedHashMap<>();
        // Sorted by display name, so the list comes out in alphabetical order.
        Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
        // A null cursor leaves no phone contacts, so the list ends up empty.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String name = cursor.getString(0);
                String phone = cursor.getString(1);
                // Rows without a name or a number are skipped, so every contact kept has at least
                // one phone.
                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(phone)) {
                    continue;
                }
                Contact contact = byName.get(name);
                if (contact == null) {
                    // The first number seen becomes contact.phone; every number, this first one
                    // included, also goes into phones.
                    contact = new Contact(name);
                    contact.phone = phone;
                    contact.phones = new ArrayList<>();
                    byName.put(name, contact);
                }
                contact.phones.add(phone);
            }
            cursor.close();
        }
        // Phones of the known clients, without plus signs, as ContactServiceFilter compares them.
        ArrayList<String> known = new ArrayList<>();
        for (Contact client : EventRepository.getContacts(GlobalData.getInstance().getCurrentUser())) {
            for (String phone : client.getPhones()) {
                // For example "+1 555 0100" is kept as "1 555 0100"; only the plus signs are
                // removed.
                known.add(phone.replace("+", ""));
            }
        }
        // Cleared before refilling, so a second call does not add the rows twice.
        adapter.items.clear();
        // The loop takes each filtered result as an Object and casts it back to Contact; every
        // contact kept starts unchecked.
        for (Object contact : AppUtils.filter(byName.values(), new ContactServiceFilter(known, 2))) {
            adapter.items.add(new ContactItem((Contact) contact, false));
        }
        adapter.notifyDataSetChanged();
        // The empty view shows when every phone contact was filtered out or none could be read.
        binding.emptyView.setVisibility(adapter.items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** With nothing chosen the button selects all; otherwise it asks to import the chosen ones. */
    public final void onActionClick() {
        if (!adapter.hasSelected()) {
            for (ContactItem item : adapter.items) {
                item.selected = true;
            }
            // hadSelected stays false for an empty list, so the label keeps its select-all text
            // when there is nothing to select; otherwise it switches to the add text.
            adapter.hadSelected = !adapter.items.isEmpty();
            adapter.notifyDataSetChanged();
            if (adapter.hadSelected) {
                binding.actionButton.setText(R.string.dash_contacts_add);
            }
            return;
        }
        // The confirmation shows the count, so 12 chosen contacts fill the format argument with
        // 12; Yes hands this same list to ContactsImportClickListener, and No only closes the
        // dialog.
        ArrayList<Contact> selected = adapter.getSelected();
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.import_contacts_confirm, selected.size()))
                .setPositiveButton(R.string.alert_dialog_yes, new ContactsImportClickListener(this, selected))
                .setNegativeButton(R.string.alert_dialog_no, null)
                .show();
    }

    /** Sends the import requests, at most limit of them, and stores the clients the server made. */
    public final void importContacts(List<JsonObject> requests) {
        JsonArray contacts = new JsonArray();
        // With limit 500 and 620 requests only the first 500 are sent; a shorter list is sent in
        // full, and an empty list still posts an empty array.
        for (JsonObject request : requests.subList(0, Math.min(limit, requests.size()))) {
            contacts.add(request);
        }
        JsonObject body = new JsonObject();
        // The body has the form {"contacts": [...]}, with one object per request.
        body.add("contacts", contacts);
        ApiProvider.getApi().postMultipleCustomerContacts(CustomerApi.getInstance().getSessionKey(), body, new Callback<List<Contact>>() {
            @Override
            public void success(List<Contact> imported, Response response) {
                // The clients saved are the ones the server returned, not the ones sent, and each
                // is flagged as coming from the contact list.
                for (Contact contact : imported) {
                    contact.isFromContactList = Boolean.TRUE;
                    EventRepository.saveContact(contact);
                }
                // RESULT_OK is set before the dialog, so it holds however the activity closes
                // afterwards.
                setResult(RESULT_OK);
                AppUtils.showToast(ImportContactsActivity.this, R.string.toast_customer_added);
                // The dialog cannot be cancelled, so it is left only through its two buttons; the
                // invite button requests the text with an empty parameter map and a copy of the
                // imported clients.
                new AlertDialog.Builder(ImportContactsActivity.this)
                        .setMessage(R.string.import_contacts_invite_question)
                        .setPositiveButton(R.string.contacts_add_invite, (dialog, which) -> CustomerApi.getInstance()
                                .getCustomerInviteText(new HashMap<>(), new ContactsInviteCallback(ImportContactsActivity.this, new ArrayList<>(imported))))
                        .setNegativeButton(R.string.close, new FinishActivityClickListener(ImportContactsActivity.this))
                        .setCancelable(false)
                        .show();
            }

            @Override
            public void failure(RetrofitError error) {
                // On failure nothing is saved and the result is not changed; the activity stays
                // open.
                AppUtils.showToast(ImportContactsActivity.this, R.string.error_message_error_500);
            }
        });
    }

    /** Opens the SMS app with the invitation addressed to the clients that have a phone, then closes. */
    public final void sendInvites(List<Contact> contacts, String message) {
        // Only each contact's phone field is used, and contacts with an empty one are skipped.
        ArrayList<String> phones = new ArrayList<>();
        for (Contact contact : contacts) {
            if (!TextUtils.isEmpty(contact.phone)) {
                phones.add(contact.phone);
            }
        }
        // The numbers are joined with semicolons into one smsto address, so two numbers give
        // smsto:111;222.
        Intent sms = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + TextUtils.join(";", phones)));
        sms.putExtra("sms_body", message);
        // Checked first because startActivity throws when no app can handle the intent.
        if (sms.resolveActivity(getPackageManager()) != null) {
            startActivity(sms);
        } else {
            AppUtils.showToast(this, R.string.error_message_no_activity_to_sms);
        }
        // Finishes in both cases, so the screen closes even when no SMS app was found.
        finish();
    }
}
