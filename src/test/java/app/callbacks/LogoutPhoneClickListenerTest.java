/*
 * Tests the client's profile reached from the main screen's menu header: editing the name, picking
 * a city without a phone, and logging out. openMain starts CustomerMainActivity on the help page
 * and waits for the registered header; openProfile taps it and takes the Intent started for a
 * result, which the test builds and later answers with receiveResult. Each test ends logged out,
 * by logout or through the profile, so the next one starts without a session.
 */
package app.callbacks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import app.api.callbacks.CustomerApi;
import app.api.callbacks.CustomerApiTest;
import app.customerhome.MainMenuController;
import ru.dalvetix.client.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Place;
import ru.dalvetix.screens.main.CustomerMainActivity;
import ru.dalvetix.screens.marketplace.EvmeMexActivity;
import ru.dalvetix.screens.profile.CustomerProfileActivity;
import testing.AppTest;
import testing.SignedInCustomer;
import testing.TsvcMaster;

public class LogoutPhoneClickListenerTest extends AppTest {
    /** The client's main screen, on help, once its menu header shows the signed-in client. */
    private static CustomerMainActivity openMain() throws InterruptedException {
        // EXTRA_FRAGMENT_TO_SHOW makes the help menu item the starting page.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), CustomerMainActivity.class)
                .putExtra(MainMenuController.EXTRA_FRAGMENT_TO_SHOW, R.id.main_menu_help);
        CustomerMainActivity main = Robolectric.buildActivity(CustomerMainActivity.class, start).setup().get();
        View header = main.findViewById(R.id.menuHeaderRegistered);
        // The header is read and tapped only after it has become visible, so the tests wait for
        // that first.
        assertTrue(settle(() -> header.getVisibility() == View.VISIBLE));
        return main;
    }

    /** Taps the menu header; the profile it opens for a result. */
    private static Intent openProfile(CustomerMainActivity main) {
        main.findViewById(R.id.menuHeaderRegistered).performClick();
        // Taken as started for a result, so the same Intent can be answered with receiveResult
        // after the profile saves.
        return Shadows.shadowOf(main).getNextStartedActivityForResult().intent;
    }

    // Job: edit one's profile: the client opens it from the menu header, changes the name and saves; the server holds
    // the new name, and back on the main screen the menu header shows it.
    @Test
    public void editedNameShowsInTheMenuHeader() throws Exception {
        SignedInCustomer.register("79160004102", "Olga");
        CustomerMainActivity main = openMain();
        TextView name = main.findViewById(R.id.menuHeaderRegistered).findViewById(R.id.name);
        assertEquals("Olga", name.getText().toString());
        Intent profileIntent = openProfile(main);
        CustomerProfileActivity profile = Robolectric.buildActivity(CustomerProfileActivity.class, profileIntent).setup().get();
        profile.nameField.setText("Ольга Петровна");
        // Saving runs through the options menu item; the profile's result code is then checked
        // through settle until it is RESULT_OK.
        Shadows.shadowOf(profile).clickMenuItem(R.id.action_save_profile);
        assertTrue(settle(() -> Shadows.shadowOf(profile).getResultCode() == Activity.RESULT_OK));
        // The test finishes the profile itself and hands its code and data to the main screen,
        // which must then show the new name in the header.
        profile.finish();
        Shadows.shadowOf(main).receiveResult(profileIntent, Shadows.shadowOf(profile).getResultCode(), Shadows.shadowOf(profile).getResultIntent());
        assertTrue(settle(() -> "Ольга Петровна".equals(name.getText().toString())));
        // The server check confirms the name reached /customer/me, not only the header.
        assertTrue(TsvcMaster.holds("/customer/me", "Ольга Петровна"));
        main.finish();
        // Logging out here keeps the session from carrying into the next test.
        CustomerApi.getInstance().logout();
    }

    // A client signed up by e-mail, so without a phone, picks the city in the profile; the profile shows it.
    @Test
    public void clientWithoutPhonePicksTheCity() throws Exception {
        // System.nanoTime makes a fresh address on each run, so registration is not refused as
        // taken.
        CustomerApiTest.register("nophone" + System.nanoTime() + "@example.com", "secret1");
        CustomerProfileActivity profile = Robolectric.buildActivity(CustomerProfileActivity.class).setup().get();
        profile.placeView.performClick();
        // The chooser is never built; its Intent is answered with a Place of id 2 named "Казань"
        // under extraPlace, and the place row must show that name.
        Intent chooser = Shadows.shadowOf(profile).getNextStartedActivityForResult().intent;
        Place kazan = new Place();
        kazan.id = 2;
        kazan.name = "Казань";
        Shadows.shadowOf(profile).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra(EvmeMexActivity.extraPlace, kazan));
        assertEquals("Казань", profile.placeView.getText().toString());
        CustomerApi.getInstance().logout();
    }

    // Job: log out: the client opens the profile from the menu header and confirms; the session ends and the main screen opens anew.
    @Test
    public void logsOutFromTheProfileOpenedInTheMenu() throws Exception {
        // Set up first because this test's log-out goes through Facebook's SDK.
        CustomerApiTest.initFacebook();
        SignedInCustomer.register("79160004101", "Olga");
        CustomerMainActivity main = openMain();
        CustomerProfileActivity profile = Robolectric.buildActivity(CustomerProfileActivity.class, openProfile(main)).setup().get();
        // The row labels come from string resources; the notification switch must read as off for
        // a newly registered client.
        assertEquals(profile.getString(R.string.profile_tell_friends), ((TextView) profile.tellFriendsView).getText().toString());
        assertEquals(profile.getString(R.string.profile_logout), ((TextView) profile.logoutView).getText().toString());
        assertEquals(profile.getString(R.string.prepayment_button), profile.prepaymentView.getText().toString());
        assertEquals(profile.getString(R.string.profile_info_notifications_off), profile.notificationSwitch.getText().toString());

        profile.logoutView.performClick();
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(profile.getString(R.string.profile_logout_message), Shadows.shadowOf(question).getMessage().toString());
        // The positive button confirms the question whose message was checked; settle runs before
        // the checks on the session.
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();

        // After log-out both the session key and GlobalData's customer must be null.
        assertNull(CustomerApi.getInstance().getSessionKey());
        assertNull(GlobalData.getInstance().getCustomer());
        assertTrue(profile.isFinishing());
        Intent next = Shadows.shadowOf(profile).getNextStartedActivity();
        assertEquals(CustomerMainActivity.class.getName(), next.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK makes the main screen start in a cleared task, so none of the
        // signed-in screens stay below it.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        main.finish();
    }
}
