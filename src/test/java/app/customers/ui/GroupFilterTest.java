/*
 * Checks client groups in the client list from start to finish. A paid master makes a group from
 * the list's groups screen, adds a client to it from the client's card, and the list's filter row
 * then narrows to that client. A master on the basic tariff sees the group in the row, but tapping
 * it leaves the filter on its first entry and the list unchanged. Both tests store their clients
 * on the test backend first, and the paid test reaches the list through ContactsFragmentTest.open.
 */
package app.customers.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

import app.api.callbacks.CustomerApi;
import app.clients.ClientPickerActivity;
import app.clients.ClientsContainerActivity;
import app.ui4.ContactViewFragment;
import customergroup.CustomerGroupFragment;
import customergroups.CustomerGroupActivity;
import ru.dalvetix.client.R;
import ru.dalvetix.model.Contact;
import ru.dalvetix.screens.ContactActivity;
import ru.dalvetix.screens.customergroups.ContactToGroupsActivity;
import testing.AppTest;
import testing.TsvcMaster;

public class GroupFilterTest extends AppTest {
    /**
     * Returns the stored client so later steps can use its id: the card's "contact_id" extra and
     * the group membership check.
     */
    private static Contact addClient(String name, String phone) throws Exception {
        Contact contact = TsvcMaster.client(name, phone);
        contact.persist();
        return contact;
    }

    // Job: group clients and filter by group: make a group, put a client in it from the card, pick the group in the list.
    @Test
    public void groupsClientsAndFiltersByGroup() throws Exception {
        TsvcMaster.loginWithPhone("79160000971");
        // The premium flag is set on the backend before loadPaidStatus reads it, so the app treats
        // this master as paid.
        backend().setPremium("79160000971", true);
        TsvcMaster.loadPaidStatus();
        Contact olga = addClient("Olga Petrova", "9161110971");
        addClient("Ivan Sidorov", "9162220971");

        // This path finishes registration, goes through the main screen's clients card and closes
        // the list's first-load hint.
        ClientsContainerActivity list = ContactsFragmentTest.open();
        ContactsFragment fragment = (ContactsFragment) list.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(settle(() -> fragment.contactsAdapter.contacts.size() == 2));

        // The group row's "+" opens the groups; there a new one is named and saved.
        ViewGroup row = fragment.getBinding().filterType.container;
        // The last child of the filter row is the "+" that opens the groups screen.
        row.getChildAt(row.getChildCount() - 1).performClick();
        // Taken with its request code, so the later receiveResult on groupsIntent.intent reaches
        // the list under that same code.
        ShadowActivity.IntentForResult groupsIntent = Shadows.shadowOf(list).getNextStartedActivityForResult();
        ClientPickerActivity groups = Robolectric.buildActivity(ClientPickerActivity.class, groupsIntent.intent).setup().get();
        groups.findViewById(R.id.add_button).performClick();
        CustomerGroupActivity editor = Robolectric.buildActivity(CustomerGroupActivity.class,
                Shadows.shadowOf(groups).getNextStartedActivityForResult().intent).setup().get();
        CustomerGroupFragment form = (CustomerGroupFragment) editor.getSupportFragmentManager().findFragmentById(android.R.id.content);
        form.nameInput.setText("VIP");
        form.getView().findViewById(R.id.save).performClick();
        // Saving does not finish the editor at once, so the test waits for it to finish.
        assertTrue(settle(editor::isFinishing));

        // The client's card: groups, VIP checked, accepted.
        ContactActivity card = Robolectric.buildActivity(ContactActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ContactActivity.class).putExtra("contact_id", olga.id)).setup().get();
        settle();
        ContactViewFragment view = (ContactViewFragment) card.getSupportFragmentManager().findFragmentById(R.id.activity_contact_container);
        view.groupsView.performClick();
        ContactToGroupsActivity toGroups = Robolectric.buildActivity(ContactToGroupsActivity.class,
                Shadows.shadowOf(card).getNextStartedActivity()).setup().get();
        // The only group is the VIP group just saved, so it is at position 0.
        assertEquals(1, toGroups.groups.size());
        toGroups.listView.setItemChecked(0, true);
        // Accept is sent as a RoboMenuItem straight to the handler, with no menu inflated.
        toGroups.onOptionsItemSelected(new RoboMenuItem(R.id.action_accept));
        assertTrue(toGroups.isFinishing());
        assertTrue(settle(() -> {
            try {
                // Olga is the group's only member, so her id is alone in the array. A checked
                // IOException cannot leave the lambda, so it is rethrown as an AssertionError.
                return TsvcMaster.backendGet("/contact_groups").contains("\"contact_ids\":[" + olga.id + "]");
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
        }));

        // Back in the list the groups are read again, and the VIP filter shows Olga alone.
        // The groups screen is closed with back; its answer goes to the list under the code it was opened with.
        Shadows.shadowOf(list).receiveResult(groupsIntent.intent, Activity.RESULT_CANCELED, null);
        // Once the groups are read again the row has six children, with VIP at index 4 and the "+"
        // last.
        assertTrue(settle(() -> row.getChildCount() == 6));
        TextView vip = (TextView) row.getChildAt(4);
        assertEquals("VIP", vip.getText().toString());
        vip.performClick();
        assertTrue(settle(() -> fragment.contactsAdapter.contacts.size() == 1));
        assertEquals("Olga Petrova", fragment.contactsAdapter.contacts.get(0).contact.name);
    }

    // Rule: the group filter is paid; on the basic tariff the list stays on all clients.
    @Test
    public void groupFilterNeedsPaidTariff() throws Exception {
        TsvcMaster.loginWithPhone("79160000972");
        TsvcMaster.loadPaidStatus();
        addClient("Olga Petrova", "9161110972");
        // The group is saved straight through the API, with no groups screen involved.
        ru.dalvetix.model.customergroups.CustomerGroup group = new ru.dalvetix.model.customergroups.CustomerGroup();
        group.name = "VIP";
        TsvcMaster.<ru.dalvetix.model.customergroups.CustomerGroup>answer(cb -> CustomerApi.getInstance().saveCustomerGroup(group, cb));
        // The list is built straight from an intent, so no registration or hint flow runs first.
        ClientsContainerActivity list = Robolectric.buildActivity(ClientsContainerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ClientsContainerActivity.class)).setup().get();
        ContactsFragment fragment = (ContactsFragment) list.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(settle(() -> fragment.contactsAdapter.contacts.size() == 1));
        ViewGroup row = fragment.getBinding().filterType.container;
        // The VIP entry is shown even on the basic tariff; only tapping it is refused.
        assertTrue(settle(() -> row.getChildCount() == 6));
        row.getChildAt(4).performClick();
        settle();
        // Filter index 0 and the selected first child show that the tap on VIP was not applied,
        // and the one client is still listed.
        assertEquals(0, fragment.selectedFilterIndex);
        assertTrue(row.getChildAt(0).isSelected());
        assertEquals(1, fragment.contactsAdapter.contacts.size());
    }
}
