/*
 * Robolectric tests of switching on Google Calendar sync, once for a paid and once for an unpaid
 * master. switchSyncOn logs in a new master, sets the paid flag on the backend and loads it into
 * the app. It then grants calendar write permission, opens the screen and clicks the sync switch.
 * Each test then checks the switch and, for the paid master, the account request.
 */
package ru.dalvetix.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.widget.Switch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Master;
import testing.AppTest;
import testing.TsvcMaster;

public class GoogleCalendarSyncActivityTest extends AppTest {
    private static GoogleCalendarSyncActivity switchSyncOn(boolean paid) throws Exception {
        // nanoTime makes the email unique per call, so the two tests never share a master.
        Master master = TsvcMaster.login("gsync" + System.nanoTime() + "@salon.test");
        backend().setPremium(master.email, paid);
        // The paid status is set on the backend first and then loaded, so the screen sees the new
        // value.
        TsvcMaster.loadPaidStatus();
        // The permission is granted before the screen opens, so turning sync on does not stop to
        // ask for it.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_CALENDAR);
        GoogleCalendarSyncActivity screen = Robolectric.buildActivity(GoogleCalendarSyncActivity.class).setup().get();
        settle();
        ((Switch) screen.findViewById(R.id.sync_switch)).performClick();
        settle();
        return screen;
    }

    // Job: a paid master turns Google Calendar sync on, is asked for the Google account, and Back leaves the screen.
    @Test
    public void paidMasterTurnsSyncOnAndChoosesTheAccount() throws Exception {
        GoogleCalendarSyncActivity screen = switchSyncOn(true);
        assertTrue(((Switch) screen.findViewById(R.id.sync_switch)).isChecked());
        ShadowActivity.IntentForResult chooser = Shadows.shadowOf(screen).getNextStartedActivityForResult();
        // The account chooser is started for a result with request code 2.
        assertEquals(2, chooser.requestCode);
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    // An unpaid master cannot turn the sync on.
    @Test
    public void unpaidMasterCannotTurnSyncOn() throws Exception {
        GoogleCalendarSyncActivity screen = switchSyncOn(false);
        // For an unpaid master the click leaves the switch off.
        assertFalse(((Switch) screen.findViewById(R.id.sync_switch)).isChecked());
    }
}
