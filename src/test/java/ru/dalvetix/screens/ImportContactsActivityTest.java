/*
 * Checks importing clients from the phone's address book against a fake contacts provider. The
 * provider answers every query with the same two name-and-number rows and counts raw-contact
 * inserts. The first test stores a local client matching the first row, grants the contacts
 * permission and builds the screen, then expects only the second row to be offered. It confirms
 * the import and expects the current user's contacts to include that row. The second test grants
 * nothing, feeds a dismissed permission result and expects an empty list.
 */
package ru.dalvetix.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import repository.EventRepository;
import ru.dalvetix.client.R;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import testing.AppTest;
import testing.TsvcMaster;

/**
 * Each test registers the provider under the contacts authority before building the screen, so the
 * screen's content resolver reads these rows.
 */
public class ImportContactsActivityTest extends AppTest {
    /** The phone's address book: Olga (already a client) and Pavel. */
    public static final class AddressBook extends ContentProvider {
        /** The contacts written to the address book. */
        public int contactsWritten;

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded so Robolectric can attach it.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The query ignores the uri, projection, selection and order, so any contacts query
            // gets both rows in this order, with only the display name and number columns.
            MatrixCursor cursor = new MatrixCursor(new String[] {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.NUMBER});
            cursor.addRow(new Object[] {"Olga Petrova", "79161111001"});
            cursor.addRow(new Object[] {"Pavel Orlov", "79162221001"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // No MIME type is given for any uri.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Only raw-contact inserts are counted, so inserts to any other uri leave the count
            // unchanged.
            if (uri.equals(ContactsContract.RawContacts.CONTENT_URI)) {
                contactsWritten++;
            }
            // The returned id is the running count; the first raw contact written gets the uri
            // with 1 appended, and the second gets 2.
            return ContentUris.withAppendedId(uri, contactsWritten);
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Deletes and updates change nothing and report zero rows.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    // Job: import clients from the phone's contacts: only those not yet clients are offered and imported.
    @Test
    public void importsNewPhoneContacts() throws Exception {
        Master master = TsvcMaster.loginWithPhone("79160001001");
        // The known client has the same name and phone as the provider's first row, and it is
        // persisted locally under this master so the screen can recognise it as already imported.
        Contact known = new Contact();
        known.id = 71001;
        known.owner_id = master.id;
        known.name = "Olga Petrova";
        known.phone = "79161111001";
        known.persist();
        // The permission is granted before the screen is built, so the permission check reads as
        // granted.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Robolectric.buildContentProvider(AddressBook.class).create(ContactsContract.AUTHORITY);
        ImportContactsActivity activity = Robolectric.buildActivity(ImportContactsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ImportContactsActivity.class)).setup().get();
        // Two address-book rows minus the one known client leaves one offer.
        assertEquals(1, activity.adapter.items.size());
        assertEquals("Pavel Orlov", activity.adapter.items.get(0).contact.getName());
        // Two clicks on the action button come before the confirmation dialog is read; its
        // positive button then confirms the import.
        activity.binding.actionButton.performClick();
        activity.binding.actionButton.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The test waits until the latest toast is the customer-added text, which shows the import
        // has finished.
        assertTrue(settle(() -> activity.getString(R.string.toast_customer_added).equals(ShadowToast.getTextOfLatestToast())));
        boolean imported = false;
        // The OR over every stored contact passes if any one of them carries the second row's
        // name.
        for (Contact contact : EventRepository.getContacts(GlobalData.getInstance().getCurrentUser())) {
            imported |= "Pavel Orlov".equals(contact.getName());
        }
        assertTrue(imported);
    }

    // The contacts prompt is dismissed (the system answers with empty arrays): no contacts are read.
    @Test
    public void dismissedPromptReadsNoContacts() throws Exception {
        // Unlike the first test, no contacts permission is granted here.
        TsvcMaster.loginWithPhone("79160001002");
        Robolectric.buildContentProvider(AddressBook.class).create(ContactsContract.AUTHORITY);
        ImportContactsActivity activity = Robolectric.buildActivity(ImportContactsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ImportContactsActivity.class)).setup().get();
        // Empty permission and result arrays are what the system delivers for a dismissed prompt.
        activity.onRequestPermissionsResult(ImportContactsActivity.REQUEST_CODE, new String[0], new int[0]);
        assertEquals(0, activity.adapter.items.size());
    }
}
