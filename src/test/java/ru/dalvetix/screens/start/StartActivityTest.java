/*
 * Follows a signed-out user's first launch from the main screen to the hint screen. The main
 * activity starts the location prefs screen; once that screen returns OK, the main activity starts
 * the start screen. Signing in there leads to the hint screen, and accepting its dialog imports
 * the contacts from a test address-book provider. The result is checked by reading the contact
 * phones back from the server with the session key.
 */
package ru.dalvetix.screens.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.ContactsContract;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import app.api.ApiProvider;
import app.api.callbacks.CustomerApi;
import ru.dalvetix.api.results.ContactsResult;
import ru.dalvetix.client.R;
import ru.dalvetix.screens.ImportContactsActivityTest;
import ru.dalvetix.screens.common.dialogs.LocationPrefsActivity;
import ru.dalvetix.screens.login.LoginActivity;
import ru.dalvetix.screens.main.CustomerMainActivity;
import testing.AppTest;
import testing.SignedInCustomer;

public class StartActivityTest extends AppTest {
    // Job: a new client's first run: the catalogue asks for the location, the start screen asks to sign in, then the hint screen offers to add
    // the phone's contacts, whose numbers go to the server; a tap closes the hint.
    @Test
    public void firstRunSignsInAndImportsContacts() throws Exception {
        // Logging out first makes the main activity treat this as a first run.
        CustomerApi.getInstance().logout();
        CustomerMainActivity main = Robolectric.buildActivity(CustomerMainActivity.class).setup().get();
        // The catalogue, shown first, asks for the location: the client allows it.
        Intent prefsIntent = Shadows.shadowOf(main).getNextStartedActivity();
        LocationPrefsActivity prefs = Robolectric.buildActivity(LocationPrefsActivity.class, prefsIntent).setup().get();
        prefs.findViewById(R.id.allow).performClick();
        // The permissions the screen asked for are granted on the application shadow and also
        // reported back through onRequestPermissionsResult with request code 1. The grants array
        // holds two entries, one per asked permission.
        String[] asked = Shadows.shadowOf(prefs).getLastRequestedPermission().requestedPermissions;
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        prefs.onRequestPermissionsResult(1, asked, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(prefs).getResultCode());
        assertTrue(prefs.isFinishing());

        Intent startIntent;
        // Intents with no component are skipped. A start screen intent has to follow them, or the
        // loop reads null.
        do { // past the location permission's own requests
            startIntent = Shadows.shadowOf(main).getNextStartedActivity();
        } while (startIntent.getComponent() == null);
        assertEquals(StartActivity.class.getName(), startIntent.getComponent().getClassName());
        StartActivity start = Robolectric.buildActivity(StartActivity.class, startIntent).setup().get();

        start.findViewById(R.id.start_button).performClick();
        Intent login = Shadows.shadowOf(start).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The customer is registered before the login result is delivered, so the start screen
        // finds a signed-in session when it handles RESULT_OK.
        SignedInCustomer.register("79161230001", "Ирина");
        // The login result carries no data intent; the code OK alone moves the start screen on.
        Shadows.shadowOf(start).receiveResult(login, Activity.RESULT_OK, null);
        assertTrue(start.isFinishing());
        Intent hintIntent = Shadows.shadowOf(start).getNextStartedActivity();
        assertEquals(HintActivity.class.getName(), hintIntent.getComponent().getClassName());

        // Contacts permission and the address-book provider have to be in place before the hint
        // screen is built, because the import reads from them.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Robolectric.buildContentProvider(ImportContactsActivityTest.AddressBook.class).create(ContactsContract.AUTHORITY);
        HintActivity hint = Robolectric.buildActivity(HintActivity.class, hintIntent).setup().get();
        // The positive button accepts the offer to import the phone's contacts.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // The server call takes the session key as a request parameter, so the contacts read back
        // belong to the customer who just signed in.
        Map<String, String> key = new HashMap<>();
        key.put("session_key", CustomerApi.getInstance().getSessionKey());
        ContactsResult held = call(cb -> ApiProvider.getApi().getContactsCustomer(key, cb));
        // The phones are sorted before comparing, so the order the server returns does not matter.
        assertEquals(Arrays.asList("79161111001", "79162221001"), held.contacts.stream().map(c -> c.phone).sorted().collect(Collectors.toList()));
        // The tap target is the screen's root view.
        hint.findViewById(R.id.root).performClick();
        assertTrue(hint.isFinishing());
    }
}
