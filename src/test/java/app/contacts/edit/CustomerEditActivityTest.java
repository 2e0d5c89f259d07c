/*
 * Opens the client form for a new client and checks three refusals before saving: an empty name, a
 * too-short phone, and a phone that another client of the master already has. Each test signs in
 * with its own phone number, fills the fields, taps save and expects the form to stay open with an
 * alert whose text comes from a string resource.
 */
package app.contacts.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.Master;
import testing.AppTest;
import testing.TsvcMaster;

public class CustomerEditActivityTest extends AppTest {
    /** The client form as the clients list opens it: for a new client (null) or to edit the client. */
    public static CustomerEditActivity open(Contact contact) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomerEditActivity.class);
        // EXTRA_CONTACT is put only when a contact is given; with null the Intent has no contact,
        // which is the new-client case.
        if (contact != null) {
            intent.putExtra(CustomerEditActivity.EXTRA_CONTACT, contact);
        }
        return Robolectric.buildActivity(CustomerEditActivity.class, intent).setup().get();
    }

    // Job: an empty name is caught before saving.
    @Test
    public void emptyNameIsRefused() throws Exception {
        TsvcMaster.loginWithPhone("79160000102");
        CustomerEditActivity activity = open(null);
        // Only the phone is filled, so the name check is the one that must refuse.
        activity.phoneField.getPhoneView().setText("9161234568");
        activity.saveButton.performClick();
        assertFalse(activity.isFinishing());
        TextView message = ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.warning_message_add_client_empty_name), message.getText().toString());
    }

    // Job: a phone too short to be one is caught before saving.
    @Test
    public void invalidPhoneIsRefused() throws Exception {
        TsvcMaster.loginWithPhone("79160000104");
        CustomerEditActivity activity = open(null);
        activity.nameField.setText("Olga");
        // Five digits with a name filled in, so only the phone check can refuse.
        activity.phoneField.getPhoneView().setText("12345");
        activity.saveButton.performClick();
        assertFalse(activity.isFinishing());
        TextView message = ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.warning_message_add_client_empty_phone), message.getText().toString());
    }

    // Job: a phone that another client of the master has already is refused, naming that client.
    @Test
    public void occupiedPhoneIsRefused() throws Exception {
        Master master = TsvcMaster.loginWithPhone("79160000105");
        Contact other = new Contact();
        other.id = 7105;
        // owner_id ties the contact to the signed-in master, and it is persisted before the form
        // opens, so its phone is already taken when the form checks.
        other.owner_id = master.id;
        other.name = "Anna";
        other.phone = "9167770105";
        other.persist();
        CustomerEditActivity activity = open(null);
        activity.nameField.setText("Olga");
        activity.phoneField.getPhoneView().setText("9167770105");
        activity.saveButton.performClick();
        assertFalse(activity.isFinishing());
        TextView message = ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message);
        // The expected message is formatted with the other client's name, "Anna".
        assertEquals(activity.getString(R.string.edit_client_phone_occupied, "Anna"), message.getText().toString());
    }
}
