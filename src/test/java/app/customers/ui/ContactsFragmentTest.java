package app.customers.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.clients.ClientsContainerActivity;
import app.api.callbacks.CustomerApi;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import ru.dalvetix.model.Contact;
import ru.dalvetix.client.R;
import testing.AppTest;
import testing.TsvcMaster;

public class ContactsFragmentTest extends AppTest {
    private static void addClient(String name, String phone) throws Exception {
        Contact contact = new Contact();
        contact.name = name;
        contact.phone = phone;
        AtomicReference<Object> saved = new AtomicReference<>();
        CustomerApi.getInstance().postContacts(Collections.singletonList(contact), new Callback<List<Contact>>() {
            @Override
            public void success(List<Contact> contacts, Response response) {
                contacts.get(0).persist();
                saved.set(contacts);
            }

            @Override
            public void failure(RetrofitError error) {
                saved.set(error);
            }
        });
        assertTrue(settle(() -> saved.get() instanceof List));
    }

    // Job: list clients and search them by name and by phone.
    @Test
    public void listsAndSearchesClients() throws Exception {
        TsvcMaster.loginWithPhone("79160000201");
        addClient("Olga Petrova", "9161110201");
        addClient("Ivan Sidorov", "9162220201");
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
