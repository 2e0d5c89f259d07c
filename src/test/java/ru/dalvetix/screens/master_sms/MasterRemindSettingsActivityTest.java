package ru.dalvetix.screens.master_sms;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import ru.dalvetix.client.R;
import ru.dalvetix.screens.MainActivity;
import ru.dalvetix.screens.MainActivityTest;
import ru.dalvetix.screens.NewClientsSettingsActivity;
import testing.AppTest;
import testing.TsvcMaster;

public class MasterRemindSettingsActivityTest extends AppTest {
    // Job: the master's own reminders open from the settings of the main screen, and lead on to the new-client alerts.
    @Test
    public void opensFromSettingsAndLeadsToNewClientAlerts() throws Exception {
        TsvcMaster.login("reminds@tpay.test");
        TsvcMaster.finishRegistration();
        MainActivity main = MainActivityTest.launch();
        MainActivityTest.open(main, R.string.title_settings).getView().findViewById(R.id.profile_master_reminds).performClick();
        Intent opened = Shadows.shadowOf(main).getNextStartedActivity();
        MasterRemindSettingsActivity reminds = Robolectric.buildActivity(MasterRemindSettingsActivity.class, opened).setup().get();
        assertEquals(main.getString(R.string.master_remind_settings_title), reminds.getActionBar().getTitle().toString());

        reminds.findViewById(R.id.new_clients_settings).performClick();
        ShadowActivity.IntentForResult next = Shadows.shadowOf(reminds).getNextStartedActivityForResult();
        assertEquals(NewClientsSettingsActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(3, next.requestCode);
        Robolectric.buildActivity(NewClientsSettingsActivity.class, next.intent).setup();
    }
}
