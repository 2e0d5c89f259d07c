/*
 * Shows the current user's contacts by name in a multiple-choice ListView and hands the checked
 * ones back. Row i shows contacts.get(i), because the adapter's names are built from contacts in
 * order. getSelectedContacts relies on that index to map checked rows back to contacts.
 */
package customers;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import app.connectivity.NetworkAwareActivity;
import repository.EventRepository;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.GlobalData;

/**
 * The user's clients with a check each, for choosing several at once. The ids in the argument
 * "CustomerSelectionListFragment.ARG_CONTACTS_SELECTED" start checked.
 */
public class CustomerSelectionListFragment extends NetworkAwareActivity implements CustomerSelection {
    public static final String ARG_CONTACTS_SELECTED = "CustomerSelectionListFragment.ARG_CONTACTS_SELECTED";

    public final ArrayList<Contact> contacts = new ArrayList<>();
    public ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new ListView(inflater.getContext());
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        // Cleared first so a recreated view does not list the contacts twice.
        contacts.clear();
        contacts.addAll(EventRepository.getContacts(GlobalData.getInstance().getCurrentUser()));
        ArrayList<String> names = new ArrayList<>();
        for (Contact contact : contacts) {
            names.add(contact.getName());
        }
        listView.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_multiple_choice, names));
        ArrayList<Integer> selected = getArguments() != null ? getArguments().getIntegerArrayList(ARG_CONTACTS_SELECTED) : null;
        // The null test sits in the loop condition, so without the argument no row is touched. For
        // example, selected [7, 9] with contact ids 3, 7, 9 checks rows 1 and 2.
        for (int i = 0; selected != null && i < contacts.size(); i++) {
            listView.setItemChecked(i, selected.contains(contacts.get(i).id));
        }
        return listView;
    }

    @Override
    public List<Contact> getSelectedContacts() {
        ArrayList<Contact> chosen = new ArrayList<>();
        // Before onCreateView has run, listView is null and the result is empty.
        for (int i = 0; listView != null && i < contacts.size(); i++) {
            if (listView.isItemChecked(i)) {
                chosen.add(contacts.get(i));
            }
        }
        return chosen;
    }
}
