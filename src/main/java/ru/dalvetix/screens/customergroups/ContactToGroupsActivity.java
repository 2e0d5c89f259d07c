/*
 * Lets the user tick which non-system client groups one contact belongs to, and saves the result.
 * onCreate loads every stored CustomerGroup, drops the system groups and checks the rows whose
 * group the contact's getGroups() contains; list row i and groups index i name the same group.
 * saveGroups compares each row with that membership and sends one update per changed group. It
 * then stores the ticked groups on the contact at once and closes without waiting. Each request's
 * callback later saves the server's group or undoes the local change.
 */
package ru.dalvetix.screens.customergroups;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.activeandroid.query.Select;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.api.callbacks.CustomerApi;
import repository.EventRepository;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import ru.dalvetix.client.R;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.customergroups.CustomerGroup;
import ru.dalvetix.screens.BaseOfflineActivity;
import utils.AppUtils;

/**
 * The client groups with a check for each group the client (extra "CONTACT_ID") is in. Accept
 * sends every changed membership to the server, stores the client's groups and closes.
 */
public class ContactToGroupsActivity extends BaseOfflineActivity {
    public static final int DEFAULT_VALUE = 0;

    public Contact contact;
    public final ArrayList<CustomerGroup> groups = new ArrayList<>();
    public ListView listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_to_groups);
        setupActionBar(getString(R.string.dash_contacts_edit_group));
        // The lines below use contact directly, so the id must name a stored contact.
        contact = EventRepository.findContact(getIntent().getIntExtra("CONTACT_ID", 0));
        // Read from the local database, not the server.
        List<CustomerGroup> stored = new Select().from(CustomerGroup.class).execute();
        for (CustomerGroup group : stored) {
            if (!group.isSystemGroup()) {
                groups.add(group);
            }
        }
        listView = (ListView) findViewById(R.id.list);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, groups));
        for (int i = 0; i < groups.size(); i++) {
            // Membership is tested with contains, so it depends on how CustomerGroup compares for
            // equality.
            listView.setItemChecked(i, contact.getGroups().contains(groups.get(i)));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.client_list_menu_multiple, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_accept) {
            saveGroups();
            return true;
        }
        // Leaving by the up arrow discards the ticks.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Each group whose check differs from the stored membership is changed on the server. */
    public final void saveGroups() {
        List<Contact> one = Collections.singletonList(contact);
        List<Contact> none = Collections.emptyList();
        ArrayList<CustomerGroup> checked = new ArrayList<>();
        for (int i = 0; i < groups.size(); i++) {
            final CustomerGroup group = groups.get(i);
            final boolean member = contact.getGroups().contains(group);
            if (listView.isItemChecked(i)) {
                checked.add(group);
            }
            // The two lists act as added and removed contacts: a group just ticked sends (one,
            // none), and a group just unticked sends (none, one).
            if (listView.isItemChecked(i) != member) {
                CustomerApi.getInstance().updateGroupContacts(group.id, member ? none : one, member ? one : none,
                        new Callback<CustomerGroup>() {
                            @Override
                            public void success(CustomerGroup saved, Response response) {
                                // The group as the server has it now replaces the stored row.
                                saved.save();
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                // The server kept the old membership, so the stored one goes back to it.
                                if (member) {
                                    // When member is true a removal was sent, so the group is
                                    // added back. Otherwise an addition failed, so the group is
                                    // taken out.
                                    contact.contact_groups.add(group);
                                } else {
                                    contact.contact_groups.remove(group);
                                }
                                EventRepository.saveContact(contact);
                                AppUtils.showToast(ContactToGroupsActivity.this, R.string.error_message_error_500);
                            }
                        });
            }
        }
        // The ticked rows replace the stored groups before any reply arrives, so the caller sees
        // RESULT_OK even if a request later fails.
        contact.contact_groups = checked;
        EventRepository.saveContact(contact);
        setResult(RESULT_OK);
        finish();
    }
}
