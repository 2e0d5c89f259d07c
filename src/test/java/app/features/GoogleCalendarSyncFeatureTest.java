/*
 * Checks that losing the paid status switches Google Calendar sync off and empties the stored
 * account, while having it keeps sync on.
 */
package app.features;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import ru.dalvetix.screens.GoogleCalendarSyncActivity;
import testing.AppTest;
import testing.TsvcMaster;

public class GoogleCalendarSyncFeatureTest extends AppTest {
    // Job: Google Calendar sync is a paid feature: it stays on while paid and is turned off, its account forgotten, once unpaid.
    @Test
    public void syncIsTurnedOffAndAccountForgottenOnceUnpaid() throws Exception {
        // nanoTime makes the e-mail new on every run, so the backend starts with a fresh master.
        String email = "gcal" + System.nanoTime() + "@tpay.test";
        TsvcMaster.login(email);
        Context app = RuntimeEnvironment.getApplication();
        GoogleCalendarSyncActivity.setSyncEnabled(app, true);
        // The chosen account is written straight into the shared preferences under the key built
        // by prefKey, as the screen would store it.
        app.getSharedPreferences("salon_preferences", 0).edit()
                .putString(GoogleCalendarSyncActivity.prefKey("GoogleCalendarSyncActivity.KEY_GOOGLE_ACCOUNT_SELECTED"), "master@gmail.test").commit();
        backend().setPremium(email, true);
        TsvcMaster.loadPaidStatus();
        settle();
        assertTrue(GoogleCalendarSyncActivity.isSyncEnabled(app));

        backend().setPremium(email, false);
        TsvcMaster.loadPaidStatus();
        // Waits until the switch-off has happened rather than for a fixed time.
        settle(() -> !GoogleCalendarSyncActivity.isSyncEnabled(app));
        assertFalse(GoogleCalendarSyncActivity.isSyncEnabled(app));
        assertEquals("", GoogleCalendarSyncActivity.getSelectedAccount(app));
    }
}
