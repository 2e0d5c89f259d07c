/*
 * Robolectric tests of the client card and the add-client and add-master forms hosted by
 * ContactActivity, each test logged in as its own master. Clients are created on the server and
 * kept locally by serverClient, and openCard shows one by id. NoNumbers and the AddressBook
 * provider stand in for the phone's address book under the contacts authority. The tests then
 * drive views, menu items and activity results through Robolectric shadows and check the started
 * intents, dialogs and server data.
 */
package ru.dalvetix.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

import app.ui4.AddMasterFragment;
import app.ui4.ContactViewFragment;
import app.ui4.CreateClientFragment;
import app.api.callbacks.CustomerApi;
import java.util.List;
import org.robolectric.fakes.RoboMenuItem;
import app.api.ApiProvider;
import ru.dalvetix.model.marketplace.Review;
import ru.dalvetix.client.R;
import ru.dalvetix.model.Contact;
import testing.AppTest;
import testing.TsvcMaster;

public class ContactActivityTest extends AppTest {
    /** A client saved on the server by the app's own call and kept locally, as the contacts sync does. */
    private static Contact serverClient(String name, String phone) throws Exception {
        Contact stored = TsvcMaster.client(name, phone);
        // The note is added after the server save, so the card's note comes from the locally
        // persisted record.
        stored.note = "Prefers mornings";
        stored.persist();
        return stored;
    }

    /** An address book whose contact 7 is marked as having a phone, but has no number rows. */
    public static final class NoNumbers extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The match is by prefix, so queries on any path under the phone data URI also get the
            // empty cursor.
            if (uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString())) {
                return new MatrixCursor(new String[] {ContactsContract.CommonDataKinds.Phone.NUMBER});
            }
            MatrixCursor cursor = new MatrixCursor(new String[] {ContactsContract.Contacts._ID, ContactsContract.Contacts.HAS_PHONE_NUMBER});
            // HAS_PHONE_NUMBER is "1" although no number rows exist, so an import reaches the
            // number query and gets zero rows back.
            cursor.addRow(new Object[] {"7", "1"});
            return cursor;
        }

        /**
         * Type lookups and writes are not served: they return null or 0.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * setup() runs the activity up to resumed, and settle lets the card load the contact by the
     * contact_id extra; the cast fails if the container holds another fragment.
     */
    private static ContactViewFragment openCard(Contact contact) throws Exception {
        ContactActivity activity = Robolectric.buildActivity(ContactActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ContactActivity.class).putExtra("contact_id", contact.id)).setup().get();
        settle();
        return (ContactViewFragment) activity.getSupportFragmentManager().findFragmentById(R.id.activity_contact_container);
    }

    // Job: open a client card: it shows the client's name and note.
    @Test
    public void opensClientCard() throws Exception {
        TsvcMaster.loginWithPhone("79160000701");
        Contact contact = serverClient("Olga Petrova", "9161110701");
        ContactViewFragment card = openCard(contact);
        assertEquals("Olga Petrova", card.nameView.getText().toString());
        assertEquals("Prefers mornings", card.noteView.getText().toString());
    }

    // Job: invite a client: the SMS composer opens to the client's phone with the master's invitation.
    @Test
    public void invitesClientBySms() throws Exception {
        TsvcMaster.loginWithPhone("79160000702");
        // An SMS composer is registered with the shadow package manager for ACTION_SENDTO with the
        // smsto scheme and the default category, so the invitation intent can resolve to an
        // activity.
        ComponentName smsApp = new ComponentName("com.example.sms", "com.example.sms.Compose");
        IntentFilter smsto = new IntentFilter(Intent.ACTION_SENDTO);
        smsto.addDataScheme("smsto");
        smsto.addCategory(Intent.CATEGORY_DEFAULT);
        ShadowPackageManager packages = Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.addActivityIfNotPresent(smsApp);
        packages.addIntentFilterForActivity(smsApp, smsto);
        Contact contact = serverClient("Ivan", "9161110702");
        ContactViewFragment card = openCard(contact);
        card.invitationButton.performClick();
        assertTrue(settle(() -> Shadows.shadowOf(card.getActivity()).peekNextStartedActivity() != null));
        Intent sms = Shadows.shadowOf(card.getActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // Only the end of the URI is checked, so any prefix before the client's number passes.
        assertTrue(sms.getData().toString().endsWith("9161110702"));
        // The invitation text must carry a link path containing /masters/.
        assertTrue(sms.getStringExtra("sms_body").contains("/masters/"));
    }

    // Job: a client without a phone cannot be invited; a dialog says why.
    @Test
    public void clientWithoutPhoneIsNotInvited() throws Exception {
        TsvcMaster.loginWithPhone("79160000703");
        // A null phone gives a client the card cannot invite.
        Contact contact = serverClient("No phone", null);
        ContactViewFragment card = openCard(contact);
        card.invitationButton.performClick();
        // The dialog's text is read through the platform's message view id and compared with the
        // app's phone-empty explanation.
        assertEquals(card.getString(R.string.view_client_invitation_phone_empty_desc),
                ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message)).getText().toString());
    }

    // Job: from the client card the master rates the client; an empty review is not sent, a rated one the server keeps.
    @Test
    public void ratesClientFromCard() throws Exception {
        MasterSession s = MasterSession.logIn();
        ContactViewFragment card = openCard(s.contact);
        card.getView().findViewById(R.id.client_view_rating).performClick();
        // The rating view starts the review screen for a result; the test builds that screen
        // itself from the recorded intent.
        Intent opened = Shadows.shadowOf(card.getActivity()).getNextStartedActivityForResult().intent;
        EditReviewCustomerActivity review = Robolectric.buildActivity(EditReviewCustomerActivity.class, opened).setup().get();
        // The empty-state adapter shows for a client with no review yet; accepting that empty form
        // must leave the screen open.
        assertTrue(settle(() -> review.emptyStateAdapter.visible));
        review.onOptionsItemSelected(new RoboMenuItem(R.id.action_accept));
        settle();
        assertTrue(!review.isFinishing());

        review.ratingBar.setRating(4);
        // The body has a space on each side; the server copy below is expected trimmed to
        // "Приходит вовремя".
        review.bodyInput.setText(" Приходит вовремя ");
        review.onOptionsItemSelected(new RoboMenuItem(R.id.action_accept));
        assertTrue(settle(review::isFinishing));
        // TsvcMaster.ok hands the callback to the API call and returns the list the server answers
        // with.
        List<Review> held = TsvcMaster.ok(cb -> ApiProvider.getApi().getCustomerReviews(review.getProfileId(), CustomerApi.getInstance().getSessionKey(), cb));
        assertEquals(1, held.size());
        assertEquals("Приходит вовремя", held.get(0).body);
        assertEquals(4, held.get(0).rating);
    }

    // Job: add a master from the client picker by importing a phone contact; one whose number rows are missing leaves the phone empty.
    @Test
    public void addMasterImportsContactWithoutNumbers() throws Exception {
        TsvcMaster.loginWithPhone("79160000704");
        // Registering NoNumbers under the contacts authority makes the import's queries read its
        // cursors instead of an empty address book.
        Robolectric.buildContentProvider(NoNumbers.class).create(ContactsContract.AUTHORITY);
        ContactActivity activity = Robolectric.buildActivity(ContactActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ContactActivity.class)
                        .putExtra("choose", true).putExtra("add_and_finish", true)).setup().get();
        // The add-client menu item shows AddMasterFragment in the container when the screen was
        // opened with choose and add_and_finish.
        Shadows.shadowOf(activity).clickMenuItem(R.id.action_add_client);
        settle();
        AddMasterFragment form = (AddMasterFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.activity_contact_container);
        activity.findViewById(R.id.add_client_import).performClick();
        ShadowActivity.IntentForResult pick = Shadows.shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The picked contact's URI ends in 7, the id of NoNumbers' only row, which has no number
        // rows.
        Shadows.shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        settle();
        // A contact with no number rows must leave the phone field empty.
        assertTrue(android.text.TextUtils.isEmpty(form.phoneView.getPhone()));
    }

    // Job: look a master up by phone on the add-master form and leave the screen before the answer comes.
    @Test
    public void addMasterLeftBeforeAnswer() throws Exception {
        TsvcMaster.loginWithPhone("79160000705");
        ActivityController<ContactActivity> screen = Robolectric.buildActivity(ContactActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ContactActivity.class)
                        .putExtra("choose", true).putExtra("add_and_finish", true)).setup();
        Shadows.shadowOf(screen.get()).clickMenuItem(R.id.action_add_client);
        settle();
        ((AddMasterFragment) screen.get().getSupportFragmentManager().findFragmentById(R.id.activity_contact_container))
                .phoneView.setPhone("9160000799", null);
        screen.get().findViewById(R.id.add_master_find).performClick();
        // Back and the full teardown run right after the lookup is sent, so its answer can only
        // come once the screen is destroyed; settle then delivers it, and the test passes if that
        // raises nothing.
        screen.get().onBackPressed();
        screen.pause().stop().destroy();
        settle();
        assertTrue(screen.get().isDestroyed());
    }

    // Job: add a client with "save to the phone's contacts" on: the phone's address book gets the client once.
    @Test
    public void addedClientGoesToThePhoneOnce() throws Exception {
        TsvcMaster.loginWithPhone("79160000301");
        // Both contact permissions are granted so the form may write to the address book.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        // The AddressBook provider counts the contacts written to it in contactsWritten.
        ImportContactsActivityTest.AddressBook phone = Robolectric.buildContentProvider(ImportContactsActivityTest.AddressBook.class)
                .create(ContactsContract.AUTHORITY).get();
        // With no extras the screen opens the create-client form.
        ContactActivity activity = Robolectric.buildActivity(ContactActivity.class).setup().get();
        CreateClientFragment form = (CreateClientFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.activity_contact_container);
        form.nameField.setText("Ольга Петрова");
        form.phoneField.getPhoneView().setText("9161110301");
        form.saveSwitch.setChecked(true);
        activity.findViewById(R.id.create_client_add).performClick();
        // Saving finishes the screen at once, with no settle.
        assertTrue(activity.isFinishing());
        // Exactly one contact is written for one saved client.
        assertEquals(1, phone.contactsWritten);
    }
}
