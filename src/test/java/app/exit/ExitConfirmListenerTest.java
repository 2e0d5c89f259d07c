/*
 * Runs a full log-out from the master's data screen against the test backend. It then checks the
 * client session, the GlobalData master, the stored Master rows, the next screen and the server's
 * answer to the old key.
 */
package app.exit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.activeandroid.query.Select;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import app.api.callbacks.CustomerApi;
import app.api.callbacks.CustomerApiTest;
import app.base.YourDataActivity;
import app.launch.LaunchActivity;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.User;
import retrofit.RetrofitError;
import testing.AppTest;
import testing.TsvcMaster;

public class ExitConfirmListenerTest extends AppTest {
    // Job: log out from the master's data screen: after yes the session and the local data are gone,
    // the server refuses the old key, and the app starts over.
    @Test
    public void logsOutFromTheDataScreen() throws Exception {
        CustomerApiTest.initFacebook();
        TsvcMaster.loginWithPhone("79160007402");
        // The key is kept before the log-out so it can be replayed afterwards.
        String key = CustomerApi.getInstance().getSessionKey();
        YourDataActivity screen = Robolectric.buildActivity(YourDataActivity.class).setup().get();
        screen.logoutView.performClick();
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for the log-out's background work to finish before the checks.
        settle();

        assertNull(CustomerApi.getInstance().getSessionKey());
        assertNull(GlobalData.getInstance().getMaster());
        assertEquals(0, new Select().from(Master.class).count());
        assertTrue(screen.isFinishing());
        assertEquals(LaunchActivity.class.getName(),
                Shadows.shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // With the old key put back, the server call must end in a RetrofitError; clearing the key
        // afterwards leaves no session for the next test.
        CustomerApi.getInstance().saveSessionKey(key);
        assertTrue(TsvcMaster.<User>answer(cb -> CustomerApi.getInstance().getMeMaster(cb, true)) instanceof RetrofitError);
        CustomerApi.getInstance().clearSessionKey();
    }
}
