/*
 * Builds a plain ListView of every CustomerGroup in the local ActiveAndroid table and shows the
 * group names. A tap passes the tapped group's id, with an empty contact list, to the hosting
 * activity when that activity implements ContactsSelectionListener; any other host gets nothing.
 * getSelectedContacts returns a new empty list.
 */
package ru.dalvetix.screens.smsspam.contacts;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.activeandroid.query.Select;

import java.util.ArrayList;
import java.util.List;

import app.connectivity.NetworkAwareActivity;
import customers.CustomerSelection;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.customergroups.CustomerGroup;

/**
 * The client groups for an SMS dispatch: a tap on a group hands the whole group to the screen
 * (ContactsSelectionListener). No single clients are chosen here.
 */
public class SmsSpamContactsFragment extends NetworkAwareActivity implements CustomerSelection {

    /** Receives the group, or the clients, chosen for the dispatch. */
    public interface ContactsSelectionListener {
        void onContactsChosen(int groupId, List<Contact> contacts);
    }

    public final ArrayList<CustomerGroup> groups = new ArrayList<>();
    public ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new ListView(inflater.getContext());
        // The list is cleared first, so a view created again does not add the groups a second time
        // and positions stay aligned with names.
        groups.clear();
        List<CustomerGroup> stored = new Select().from(CustomerGroup.class).execute();
        groups.addAll(stored);
        ArrayList<String> names = new ArrayList<>();
        for (CustomerGroup group : groups) {
            names.add(group.name);
        }
        listView.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, names));
        // A position indexes groups directly because names was built from groups in the same
        // order.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (getActivity() instanceof ContactsSelectionListener) {
                ((ContactsSelectionListener) getActivity()).onContactsChosen(groups.get(position).id, new ArrayList<Contact>());
            }
        });
        return listView;
    }

    @Override
    public List<Contact> getSelectedContacts() {
        return new ArrayList<>();
    }
}
