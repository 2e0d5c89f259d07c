package app.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import app.api.callbacks.CustomerApi;
import app.api.callbacks.CustomerApiTest;
import app.config.AppConstants;
import app.delete.DeleteAccountActivity;
import app.email.ChangeEmailActivity;
import app.launch.LaunchActivity;
import ru.dalvetix.client.R;
import ru.dalvetix.screens.ActivityProfileServiceOutside;
import ru.dalvetix.screens.MainActivity;
import ru.dalvetix.screens.profile.ProfileServicesActivityTest;
import testing.AppTest;
import testing.TsvcMaster;

public class AccountScreensTest extends AppTest {
    /** The master's "your data" screen, opened from the profile that the catalogue's photos hint opens. */
    static YourDataActivity yourData(String login) throws Exception {
        TsvcMaster.login(login);
        return yourData();
    }

    /** The same for the master signed in. */
    static YourDataActivity yourData() throws Exception {
        ActivityController<MainActivity> screen = ProfileServicesActivityTest.openProfileFromCatalogue();
        MainActivity main = screen.get();
        main.getSupportFragmentManager().findFragmentById(R.id.container).getView().findViewById(R.id.profile_data).performClick();
        Intent started = Shadows.shadowOf(main).getNextStartedActivity();
        screen.pause().stop().destroy(); // the next test signs another master in
        return Robolectric.buildActivity(YourDataActivity.class, started).setup().get();
    }

    // Job: the master changes the e-mail; a wrong address is refused first; "your data" then shows the new one.
    @Test
    public void changesEmail() throws Exception {
        YourDataActivity yours = yourData("old-mail@salon.test");
        yours.emailView.performClick();
        Intent started = Shadows.shadowOf(yours).getNextStartedActivity();
        ChangeEmailActivity change = Robolectric.buildActivity(ChangeEmailActivity.class, started).setup().get();
        assertEquals("old-mail@salon.test", change.emailField.getText().toString());

        change.emailField.setText("new-mail");
        change.confirmView.performClick();
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(!change.isFinishing());
        change.emailField.setText("new-mail@salon.test");
        change.confirmView.performClick();
        assertTrue(change.isFinishing());
        Shadows.shadowOf(yours).receiveResult(started, Shadows.shadowOf(change).getResultCode(), null);
        assertEquals("new-mail@salon.test", yours.emailView.getText().toString());
    }

    // Job: the master deletes the account after confirming: the server forgets it and the app starts over.
    @Test
    public void deletesAccount() throws Exception {
        CustomerApiTest.initFacebook(); // the log-out asks Facebook's SDK
        YourDataActivity yours = yourData("leaving@salon.test");
        String session = CustomerApi.getInstance().getSessionKey();
        yours.deleteView.performClick();
        DeleteAccountActivity delete = Robolectric.buildActivity(DeleteAccountActivity.class,
                Shadows.shadowOf(yours).getNextStartedActivity()).setup().get();
        delete.confirmView.performClick();
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(settle(delete::isFinishing));
        assertEquals(LaunchActivity.class.getName(), Shadows.shadowOf(delete).getNextStartedActivity().getComponent().getClassName());
        assertNull(CustomerApi.getInstance().getSessionKey());
        HttpURLConnection me = (HttpURLConnection) new URL(AppConstants.baseUrl + "/master/me?session_key=" + session).openConnection();
        assertEquals(401, me.getResponseCode());
    }

    // Job: from "your data", the master marks the services given at the client's home, and unmarks one.
    @Test
    public void marksServicesGivenAtTheClientsHome() throws Exception {
        TsvcMaster.login("outside@salon.test");
        TsvcMaster.service("Manicure", "1500").save();
        TsvcMaster.service("Pedicure", "2000").save();
        YourDataActivity yours = yourData();
        yours.outsideView.performClick();
        ActivityProfileServiceOutside outside = Robolectric.buildActivity(ActivityProfileServiceOutside.class,
                Shadows.shadowOf(yours).getNextStartedActivity()).setup().get();
        assertEquals(2, outside.listView.getCount());
        Shadows.shadowOf(outside.listView).performItemClick(0);
        Shadows.shadowOf(outside.listView).performItemClick(1);
        assertTrue(settle(() -> atHome() == 2));
        Shadows.shadowOf(outside.listView).performItemClick(1);
        assertTrue(settle(() -> atHome() == 1));
    }

    /** How many of the master's services the server holds as given at the client's home. */
    private static int atHome() {
        try {
            return TsvcMaster.backendGet("/services").split("\"is_providing_at_customer_home\":true", -1).length - 1;
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
