package app.customers.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.util.List;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.api.callbacks.CustomerApi;
import app.clients.ClientsContainerActivity;
import app.contacts.edit.CustomerEditActivity;
import app.dialog.ContactPickerLauncher;
import app.handlers.ContactPickerActivity;
import ru.dalvetix.screens.ImportContactsActivityTest;
import ru.dalvetix.model.Contact;
import ru.eldenex.screens.contacts.controllers.DBClientHintDialogActivity;
import ru.eldenex.screens.contacts.view.CountryCodeSelectionFragment;
import ru.eldenex.screens.reports.filter.DBContactListActivity;
import ru.dalvetix.screens.MainActivity;
import ru.dalvetix.screens.MainActivityTest;
import testing.Views;
import textstyle.CustomerNoteActivity;
import ru.dalvetix.client.R;
import testing.AppTest;
import testing.Network;
import testing.TsvcMaster;

public class ContactsFragmentTest extends AppTest {
    /** The signed-in master's client list: the clients section of the main screen's drawer, its "clients" card. */
    public static ClientsContainerActivity open() throws Exception {
        TsvcMaster.finishRegistration();
        MainActivity main = MainActivityTest.launch();
        Fragment section = MainActivityTest.open(main, R.string.dash_menu_clients);
        Shadows.shadowOf(main).clearNextStartedActivities(); // the dashboard's hints, opened on the way
        assertEquals(main.getString(R.string.title_clients), ((TextView) section.getView().findViewById(R.id.customers_title)).getText().toString());
        section.getView().findViewById(R.id.customer_groups).performClick();
        Intent opened = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(ClientsContainerActivity.class.getName(), opened.getComponent().getClassName());
        // The main screen's drawer stops following the signed-in user before the next test signs in.
        main.getSupportFragmentManager().beginTransaction()
                .remove(main.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer)).commitNow();
        ClientsContainerActivity list = Robolectric.buildActivity(ClientsContainerActivity.class, opened).setup().get();
        // Its first load shows the list's hint over it, which the master closes.
        assertTrue(settle(() -> Shadows.shadowOf(list).peekNextStartedActivity() != null));
        Intent hintIntent = Shadows.shadowOf(list).getNextStartedActivity();
        assertEquals(DBClientHintDialogActivity.class.getName(), hintIntent.getComponent().getClassName());
        DBClientHintDialogActivity hint = Robolectric.buildActivity(DBClientHintDialogActivity.class, hintIntent).setup().get();
        hint.button.performClick();
        assertTrue(settle(hint::isFinishing));
        Shadows.shadowOf(list).receiveResult(hintIntent, Shadows.shadowOf(hint).getResultCode(), Shadows.shadowOf(hint).getResultIntent());
        return list;
    }

    // Job: list clients and search them by name and by phone.
    @Test
    public void listsAndSearchesClients() throws Exception {
        TsvcMaster.loginWithPhone("79160000201");
        TsvcMaster.client("Olga Petrova", "9161110201").persist();
        TsvcMaster.client("Ivan Sidorov", "9162220201").persist();
        ClientsContainerActivity activity = open();
        ContactsFragment fragment = (ContactsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(settle(() -> fragment.contactsAdapter.contacts.size() == 2));
        assertTrue(fragment.getBinding().list.isShown());
        assertTrue(fragment.getBinding().search.isShown());
        fragment.getBinding().search.setText("olga");
        assertTrue(settle(() -> fragment.contactsAdapter.contacts.size() == 1));
        assertEquals("Olga Petrova", fragment.contactsAdapter.contacts.get(0).contact.name);
        fragment.getBinding().search.setText("916222");
        assertTrue(settle(() -> fragment.contactsAdapter.contacts.size() == 1));
        assertEquals("Ivan Sidorov", fragment.contactsAdapter.contacts.get(0).contact.name);
    }

    // Job: open two clients' cards from the list, write a note on its own screen, save and come back to the
    // list; a card whose name is cleared is not saved.
    @Test
    public void editsClientCardsWithNotes() throws Exception {
        TsvcMaster.loginWithPhone("79160000202");
        Contact olga = TsvcMaster.client("Olga Petrova", "9161110202");
        olga.persist();
        Contact ivan = TsvcMaster.client("Ivan Sidorov", "9162220202");
        ivan.persist();
        ClientsContainerActivity activity = open();
        ContactsFragment fragment = (ContactsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(settle(() -> fragment.contactsAdapter.contacts.size() == 2));
        for (Contact client : new Contact[] {olga, ivan}) {
            ContactPickerLauncher card = openCard(activity, client.name);
            card.editFragment.getBinding().aboutText.performClick();
            Intent noteIntent = Shadows.shadowOf(card).getNextStartedActivity();
            CustomerNoteActivity note = Robolectric.buildActivity(CustomerNoteActivity.class, noteIntent).setup().get();
            assertEquals(note.getString(R.string.prepayment_settings_save), ((TextView) note.findViewById(R.id.save)).getText().toString());
            ((EditText) note.findViewById(R.id.note)).setText("Note of " + client.name);
            note.findViewById(R.id.save).performClick();
            assertTrue(note.isFinishing());
            Shadows.shadowOf(card).receiveResult(noteIntent, Shadows.shadowOf(note).getResultCode(), Shadows.shadowOf(note).getResultIntent());
            Shadows.shadowOf(card).clickMenuItem(R.id.action_accept);
            assertTrue(settle(card::isFinishing));
            assertTrue(TsvcMaster.backendGet("/contacts/" + client.id).contains("Note of " + client.name));
            // Back on the list, the client's row stays.
            Shadows.shadowOf(activity).receiveResult(card.getIntent(), Shadows.shadowOf(card).getResultCode(), Shadows.shadowOf(card).getResultIntent());
            assertEquals(2, fragment.contactsAdapter.contacts.size());
        }

        ContactPickerLauncher card = openCard(activity, "Olga Petrova");
        // The phone's country code opens its picker over the card.
        card.editFragment.getBinding().editClientPhone.countryCodeView.performClick();
        settle();
        assertTrue(card.getSupportFragmentManager().findFragmentById(R.id.content) instanceof CountryCodeSelectionFragment);
        card.getSupportFragmentManager().popBackStackImmediate();
        card.editFragment.getBinding().editClientName.setText("");
        Shadows.shadowOf(card).clickMenuItem(R.id.action_accept);
        settle();
        assertFalse(card.isFinishing());
        assertEquals(card.getString(R.string.warning_message_add_client_empty_name),
                Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    // Job: edit a client whose photo the server keeps (uploaded from the app): the card saves the new name.
    @Test
    public void editsClientWithPhotoOnServer() throws Exception {
        TsvcMaster.loginWithPhone("79160000207");
        Contact olga = TsvcMaster.client("Olga Petrova", "9161110207");
        olga.avatar = Uri.fromFile(File.createTempFile("photo", ".jpg")).toString();
        TsvcMaster.<Contact>ok(cb -> CustomerApi.getInstance().saveContact(olga, cb));
        ClientsContainerActivity activity = open();
        ContactsFragment fragment = (ContactsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(settle(() -> fragment.contactsAdapter.contacts.size() == 1));
        ContactPickerLauncher card = openCard(activity, "Olga Petrova");
        card.editFragment.getBinding().editClientName.setText("Olga Orlova");
        Shadows.shadowOf(card).clickMenuItem(R.id.action_accept);
        assertTrue(settle(card::isFinishing));
        assertTrue(TsvcMaster.backendGet("/contacts/" + olga.id).contains("Olga Orlova"));
    }

    // Job: add a client by hand (the list's add button) while the connection is lost: the list that the master comes
    // back to shows the client at once, and the server gets it when the connection returns.
    @Test
    public void addsClientByHand() throws Exception {
        TsvcMaster.loginWithPhone("79160000205");
        TsvcMaster.client("Anna Orlova", "9163330205").persist();
        ClientsContainerActivity activity = open();
        ContactsFragment fragment = (ContactsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(settle(() -> fragment.contactsAdapter.contacts.size() == 1));
        Network.set(false);
        activity.findViewById(com.facebook.R.id.add).performClick();
        settle();
        ((AddCustomersDialogFragment) fragment.getFragmentManager().findFragmentByTag("add_customers")).addManuallyButton.performClick();
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        CustomerEditActivity form = Robolectric.buildActivity(CustomerEditActivity.class, started).setup().get();
        form.nameField.setText("Ольга Петрова");
        form.phoneField.getPhoneView().setText("9161110205");
        form.saveButton.performClick();
        assertTrue(form.isFinishing());
        assertEquals(form.getString(R.string.toast_customer_added), ShadowToast.getTextOfLatestToast());
        Shadows.shadowOf(activity).receiveResult(started, Shadows.shadowOf(form).getResultCode(), Shadows.shadowOf(form).getResultIntent());
        assertTrue(settle(() -> fragment.contactsAdapter.contacts.size() == 2));
        assertTrue(fragment.getBinding().list.isShown());
        assertEquals(List.of("Ольга Петрова", "Anna Orlova"), names(fragment));
        assertFalse(TsvcMaster.backendGet("/contacts").contains("Ольга Петрова"));
        Network.set(true);
        assertTrue(TsvcMaster.holds("/contacts", "Ольга Петрова"));
        // Her row now opens her card, the server's copy.
        assertTrue(settle(() -> fragment.contactsAdapter.contacts.get(0).contact.id > 0));
        ContactPickerLauncher card = openCard(activity, "Ольга Петрова");
        assertFalse(card.isFinishing());
        assertEquals("Ольга Петрова", card.editFragment.getBinding().editClientName.getText().toString());
    }

    // Job: delete a client from its card: the list that the master comes back to no longer shows the client, nor
    // when the app loads the clients from the server again (the server keeps it: the API deletes no client).
    @Test
    public void deletesClientFromCard() throws Exception {
        TsvcMaster.loginWithPhone("79160000206");
        TsvcMaster.client("Olga Petrova", "9161110206").persist();
        TsvcMaster.client("Ivan Sidorov", "9162220206").persist();
        TsvcMaster.client("Anna Orlova", "9163330206").persist();
        ClientsContainerActivity activity = open();
        ContactsFragment fragment = (ContactsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(settle(() -> fragment.contactsAdapter.contacts.size() == 3));
        ContactPickerLauncher card = openCard(activity, "Ivan Sidorov");
        card.findViewById(R.id.remove_client).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(settle(card::isFinishing));
        Shadows.shadowOf(activity).receiveResult(card.getIntent(), Shadows.shadowOf(card).getResultCode(), Shadows.shadowOf(card).getResultIntent());
        assertEquals(List.of("Olga Petrova", "Anna Orlova"), names(fragment));
        // The clients loaded from the server again, as the client chooser's refresh loads them; the server still has Ivan.
        assertTrue(call(cb -> CustomerApi.getInstance().getContacts(cb)) instanceof List);
        assertTrue(TsvcMaster.backendGet("/contacts").contains("Ivan Sidorov"));
        settle();
        assertEquals(List.of("Olga Petrova", "Anna Orlova"), names(fragment));
    }

    // Job: add clients from the phone's contacts: the list's add button, the dialog's import, the picker.
    @Test
    public void importsClientsFromThePhone() throws Exception {
        TsvcMaster.loginWithPhone("79160000203");
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Robolectric.buildContentProvider(ImportContactsActivityTest.AddressBook.class).create(ContactsContract.AUTHORITY);
        ClientsContainerActivity activity = open();
        ContactsFragment fragment = (ContactsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        settle();
        activity.findViewById(com.facebook.R.id.add).performClick();
        settle();
        AddCustomersDialogFragment dialog = (AddCustomersDialogFragment) fragment.getFragmentManager().findFragmentByTag("add_customers");
        dialog.exportButton.performClick();
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        ContactPickerActivity picker = Robolectric.buildActivity(ContactPickerActivity.class, started).setup().get();
        assertEquals(2, picker.adapter.items.size());
        picker.binding.actionButton.performClick();
        picker.binding.actionButton.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Imported: the screen asks whether to invite them; closing it closes the screen.
        String invite = picker.getString(R.string.import_contacts_invite_question);
        assertTrue(settle(() -> invite.equals(String.valueOf(Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()))));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(settle(picker::isFinishing));
        Shadows.shadowOf(activity).receiveResult(started, Shadows.shadowOf(picker).getResultCode(), Shadows.shadowOf(picker).getResultIntent());
        String clients = TsvcMaster.backendGet("/contacts");
        assertTrue(clients.contains("Olga Petrova") && clients.contains("Pavel Orlov"));
    }

    // Job: choose two of the clients (a long tap starts the choice) and open them as a list from the choice's
    // actions ("group"), a paid feature.
    @Test
    public void chosenClientsOpenAsAList() throws Exception {
        TsvcMaster.loginWithPhone("79160000204");
        backend().setPremium("79160000204", true);
        TsvcMaster.loadPaidStatus();
        TsvcMaster.client("Olga Petrova", "9161110204").persist();
        TsvcMaster.client("Ivan Sidorov", "9162220204").persist();
        TsvcMaster.client("Anna Orlova", "9163330204").persist();
        ClientsContainerActivity activity = open();
        settle();
        row(activity, "Olga Petrova").performLongClick();
        row(activity, "Olga Petrova").performClick();
        row(activity, "Ivan Sidorov").performClick();
        activity.findViewById(com.facebook.R.id.add).performClick();
        activity.findViewById(R.id.group_selection).performClick();
        settle();
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(DBContactListActivity.class.getName(), started.getComponent().getClassName());
        DBContactListActivity list = Robolectric.buildActivity(DBContactListActivity.class, started).setup().get();
        assertEquals(2, list.listView.getAdapter().getCount());
        assertEquals("Olga Petrova", ((Contact) list.listView.getAdapter().getItem(0)).name);
    }

    /** The names on the list's rows, in their order. */
    private static List<String> names(ContactsFragment fragment) {
        List<String> names = new java.util.ArrayList<>();
        for (int i = 0; i < fragment.contactsAdapter.contacts.size(); i++) {
            names.add(fragment.contactsAdapter.contacts.get(i).contact.name);
        }
        return names;
    }

    /** The client's row in the list, laid out as shown. */
    private static View row(ClientsContainerActivity activity, String name) {
        RecyclerView list = (RecyclerView) Views.find(activity.getWindow().getDecorView(), v -> v instanceof RecyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        View row = Views.withText(list, name);
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** Taps the client's row in the list and opens the card it starts. */
    private static ContactPickerLauncher openCard(ClientsContainerActivity activity, String name) throws InterruptedException {
        row(activity, name).performClick();
        ContactPickerLauncher card = Robolectric.buildActivity(ContactPickerLauncher.class,
                Shadows.shadowOf(activity).getNextStartedActivity()).setup().get();
        settle();
        return card;
    }
}
