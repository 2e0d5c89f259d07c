package app.customers.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.clients.ClientsContainerActivity;
import ru.dalvetix.client.R;
import testing.AppTest;
import testing.TsvcMaster;

public class ContactsFragmentTest extends AppTest {
    // Job: list clients and search them by name and by phone.
    @Test
    public void listsAndSearchesClients() throws Exception {
        TsvcMaster.loginWithPhone("79160000201");
        TsvcMaster.client("Olga Petrova", "9161110201").persist();
        TsvcMaster.client("Ivan Sidorov", "9162220201").persist();
        ClientsContainerActivity activity = Robolectric.buildActivity(ClientsContainerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ClientsContainerActivity.class)).setup().get();
        ContactsFragment fragment = (ContactsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(settle(() -> fragment.contactsAdapter.contacts.size() == 2));
        fragment.getBinding().search.setText("olga");
        assertTrue(settle(() -> fragment.contactsAdapter.contacts.size() == 1));
        assertEquals("Olga Petrova", fragment.contactsAdapter.contacts.get(0).contact.name);
        fragment.getBinding().search.setText("916222");
        assertTrue(settle(() -> fragment.contactsAdapter.contacts.size() == 1));
        assertEquals("Ivan Sidorov", fragment.contactsAdapter.contacts.get(0).contact.name);
    }
}
