/*
 * Opens the master's reminder settings from the main screen's settings, checks the title, and
 * follows the new-client alerts row. That row must start NewClientsSettingsActivity for a result
 * with request code 3, and the screen it starts must build from that intent.
 */
package ru.dalvetix.screens.master_sms;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import ru.dalvetix.client.R;
import ru.dalvetix.screens.NewClientsSettingsActivity;
import app.ui4.SettingsFragmentScreensTest;
import testing.AppTest;

public class MasterRemindSettingsActivityTest extends AppTest {
    // Job: the master's own reminders open from the settings of the main screen, and lead on to the new-client alerts.
    @Test
    public void opensFromSettingsAndLeadsToNewClientAlerts() throws Exception {
        // Signs in with this email and taps the reminders entry in settings. The intent returned
        // is the one that entry started.
        Intent opened = SettingsFragmentScreensTest.openFromSettings("reminds@tpay.test", R.id.profile_master_reminds);
        MasterRemindSettingsActivity reminds = Robolectric.buildActivity(MasterRemindSettingsActivity.class, opened).setup().get();
        // The action bar title must match the reminder settings title string.
        assertEquals(reminds.getString(R.string.master_remind_settings_title), reminds.getActionBar().getTitle().toString());

        reminds.findViewById(R.id.new_clients_settings).performClick();
        ShadowActivity.IntentForResult next = Shadows.shadowOf(reminds).getNextStartedActivityForResult();
        assertEquals(NewClientsSettingsActivity.class.getName(), next.intent.getComponent().getClassName());
        // The caller later matches the returned result by request code 3.
        assertEquals(3, next.requestCode);
        // Building the started screen is the last check, so the test fails if that screen throws
        // during setup.
        Robolectric.buildActivity(NewClientsSettingsActivity.class, next.intent).setup();
    }
}
