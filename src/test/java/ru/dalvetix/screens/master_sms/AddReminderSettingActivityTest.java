/*
 * Checks the screen where a master picks a reminder to add, for a paid and for an unpaid account.
 * A helper opens the screen with one 24-hour reminder on offer, aimed at the master. For a paid
 * master, picking it opens the reminder editor. The edited text then returns inside the chosen
 * setting. For an unpaid master, no editor is opened.
 */
package ru.dalvetix.screens.master_sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import ru.dalvetix.model.SmsSetting;
import ru.dalvetix.model.SmsSettings;
import testing.AppTest;
import testing.TsvcMaster;

public class AddReminderSettingActivityTest extends AppTest {
    /**
     * Builds the screen with a list of exactly one setting: a 24-hour period, a title and a push
     * text. Row 0 is therefore that reminder.
     */
    private static AddReminderSettingActivity open() {
        SmsSettings available = new SmsSettings();
        SmsSetting setting = new SmsSetting();
        setting.period = 24;
        setting.title = "24 hours";
        setting.push_text = "See you tomorrow";
        available.add(setting);
        // The cast picks the Parcelable overload of putExtra. The target is passed as the enum's
        // ordinal and the mode as 1.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddReminderSettingActivity.class)
                .putExtra(AddReminderSettingActivity.EXTRA_SMS_SETTINGS_KEY, (Parcelable) available)
                .putExtra(AddReminderSettingActivity.EXTRA_SMS_TARGET_KEY, SmsSetting.Target.master.ordinal())
                .putExtra(AddReminderSettingActivity.EXTRA_MODE_KEY, 1);
        return Robolectric.buildActivity(AddReminderSettingActivity.class, intent).setup().get();
    }

    // Job: add a reminder setting: a paid master picks the 24-hour reminder, edits it and it comes back to the session.
    @Test
    public void paidMasterAddsReminder() throws Exception {
        TsvcMaster.loginWithPhone("79160000501");
        // Premium is set on the backend before loadPaidStatus, so the status the app loads is
        // already the paid one.
        backend().setPremium("79160000501", true);
        TsvcMaster.loadPaidStatus();
        AddReminderSettingActivity activity = open();
        // Clicks row 0 with no view and id 0. Only the position selects the setting.
        activity.listView.performItemClick(null, 0, 0);
        settle();
        Intent edit = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(EditReminderActivity.class.getName(), edit.getComponent().getClassName());
        EditReminderActivity editor = Robolectric.buildActivity(EditReminderActivity.class, edit).setup().get();
        editor.notificationText.setText("Tomorrow at %{start_time}");
        Shadows.shadowOf(editor).clickMenuItem(ru.dalvetix.client.R.id.action_save);
        // The editor's result goes back as RESULT_OK, passed explicitly instead of the editor's
        // own result code.
        Shadows.shadowOf(activity).receiveResult(edit, Activity.RESULT_OK, Shadows.shadowOf(editor).getResultIntent());
        assertTrue(activity.isFinishing());
        // After the editor returns, the screen finishes. It hands back the original period
        // together with the edited push text.
        SmsSetting chosen = Shadows.shadowOf(activity).getResultIntent().getParcelableExtra(AddReminderSettingActivity.RESULT_SELECTION_KEY);
        assertEquals(24, chosen.period);
        assertEquals("Tomorrow at %{start_time}", chosen.push_text);
    }

    // Job: the 24-hour SMS reminder is paid; an unpaid master gets no editor.
    @Test
    public void unpaidMasterIsRefused() throws Exception {
        TsvcMaster.loginWithPhone("79160000502");
        // No premium flag is set for this phone, so the loaded status is unpaid.
        TsvcMaster.loadPaidStatus();
        AddReminderSettingActivity activity = open();
        activity.listView.performItemClick(null, 0, 0);
        settle();
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        // Passes either when nothing was started or when something other than the editor was, for
        // example a payment screen.
        assertTrue(next == null || !EditReminderActivity.class.getName().equals(next.getComponent().getClassName()));
    }
}
