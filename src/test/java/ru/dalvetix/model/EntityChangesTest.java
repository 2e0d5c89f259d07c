/*
 * Checks the local change store that keeps client edits made on the device on top of the server's
 * copy. One test goes through the client edit screen twice, then resolves the server's list
 * through the store. The other records field changes directly and resolves a single client. Both
 * compare the resolved values with the edits and with the server fields left unchanged.
 */
package ru.dalvetix.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.Test;

import app.changes.EntityChangeStore;
import app.contacts.edit.CustomerEditActivity;
import app.contacts.edit.CustomerEditActivityTest;
import common.ContactMatcher;
import testing.AppTest;
import testing.TsvcMaster;

public class EntityChangesTest extends AppTest {
    // Job: local changes: a client edited on the device opens again with the edit, a second edit keeps the
    // first, and the server's copy of the client is shown with both.
    @Test
    public void localEditsStayOverTheServersCopy() throws Exception {
        Master master = TsvcMaster.loginWithPhone("79160007401");
        Contact server = new Contact();
        server.id = 7401;
        server.owner_id = master.id;
        server.name = "Ivan";
        server.phone = "79167777401";
        // A copy is persisted as the stored server record, while the original object later serves
        // as the server's list entry.
        server.copy().persist();

        CustomerEditActivity first = CustomerEditActivityTest.open(server);
        first.nameField.setText("Ivan Sidorov");
        first.saveButton.performClick();
        assertTrue(first.isFinishing());

        // Opening the same server client again shows the first edit, so the edit screen reads
        // through the change store.
        CustomerEditActivity second = CustomerEditActivityTest.open(server);
        assertEquals("Ivan Sidorov", second.nameField.getText().toString());
        second.emailField.setText("ivan@example.org");
        second.saveButton.performClick();
        assertTrue(second.isFinishing());

        // Resolving the one-element server list applies both recorded edits, and the result still
        // holds exactly one client.
        List<Contact> shown = EntityChangeStore.resolveList(ContactMatcher.INSTANCE,
                Collections.singletonList(server), Contact.class);
        assertEquals(1, shown.size());
        assertEquals("Ivan Sidorov", shown.get(0).name);
        assertEquals("ivan@example.org", shown.get(0).email);
    }

    // Recorded changes of any field type come back: a date, a flag and a list.
    @Test
    public void recordedDateFlagAndListComeBack() throws Exception {
        Contact server = new Contact();
        server.id = 7403;
        server.name = "Olga";
        Contact local = server.copy();
        // The date is compared as the same millisecond value on return.
        local.birthday = new Date(631152000000L);
        local.is_blocked = true;
        local.phones = new ArrayList<>(Arrays.asList("79167777403", "79167777404"));
        // Only fields that differ between server and local are recorded, so the name, which is not
        // changed, comes from the server when resolved.
        EntityChangeStore.recordFieldChanges(server.id, server, local);

        Contact shown = EntityChangeStore.resolveChange(server.id, server);
        assertEquals(631152000000L, shown.birthday.getTime());
        assertTrue(shown.is_blocked);
        assertEquals(Arrays.asList("79167777403", "79167777404"), shown.phones);
        assertEquals("Olga", shown.name);
    }
}
