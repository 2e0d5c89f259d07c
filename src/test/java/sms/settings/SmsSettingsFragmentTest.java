package sms.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

import androidx.fragment.app.Fragment;

import com.google.android.material.chip.ChipGroup;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import app.api.callbacks.CustomerApi;
import app.ui4.SettingsFragmentScreensTest;
import notifications.NotificationSettings2;
import ru.dalvetix.client.R;
import ru.dalvetix.model.ChannelStatus;
import ru.dalvetix.model.SmsSetting;
import ru.dalvetix.model.SmsSettings;
import ru.dalvetix.model.master_notifications.NotificationSetting;
import ru.dalvetix.model.master_notifications.NotificationSettings;
import ru.dalvetix.screens.SmsSettingsActivity;
import ru.dalvetix.screens.settings.modern.ModernAddNotificationActivity;
import ru.dalvetix.screens.settings.modern.ModernNotificationEditActivity;
import testing.AppTest;
import testing.TsvcMaster;

public class SmsSettingsFragmentTest extends AppTest {
    /** The master's reminder to clients that period ahead, as the server keeps it. */
    public static SmsSetting stored(int period) throws Exception {
        return TsvcMaster.<SmsSettings>ok(cb -> CustomerApi.getInstance().getMasterSmsSettings(cb)).findReminder(period, SmsSetting.Target.customer);
    }

    /** The same, switched on or off on the server, where the SMS screen reads it. */
    public static SmsSetting reminder(int period, boolean active) throws Exception {
        SmsSetting setting = stored(period);
        setting.setEnabled(active);
        return TsvcMaster.<SmsSetting>ok(cb -> CustomerApi.getInstance().saveSmsSetting(setting, cb));
    }

    /** The master (a phone login, registration finished) opens the app; the settings shown from the drawer. */
    public static Fragment settings(String phone) throws Exception {
        TsvcMaster.loginWithPhone(phone);
        return SettingsFragmentScreensTest.settings();
    }

    /** Settings' SMS row opens the reminder settings. */
    public static SmsSettingsActivity open(Fragment settings) throws Exception {
        settings.getView().findViewById(R.id.profile_sms).performClick();
        Intent opened = Shadows.shadowOf(settings.getActivity()).getNextStartedActivity();
        assertEquals(SmsSettingsActivity.class.getName(), opened.getComponent().getClassName());
        SmsSettingsActivity sms = Robolectric.buildActivity(SmsSettingsActivity.class, opened).setup().get();
        settle();
        return sms;
    }

    /** The add screen that the SMS screen opened, laid out. */
    public static ModernAddNotificationActivity adding(SmsSettingsActivity sms) {
        Intent adding = Shadows.shadowOf(sms).getNextStartedActivityForResult().intent;
        assertEquals(ModernAddNotificationActivity.class.getName(), adding.getComponent().getClassName());
        ModernAddNotificationActivity add = Robolectric.buildActivity(ModernAddNotificationActivity.class, adding).setup().get();
        add.recyclerView.measure(0, 0);
        add.recyclerView.layout(0, 0, 480, 4000);
        return add;
    }

    /** Its row with the title picked, handed back to the SMS screen. */
    public static void pick(SmsSettingsActivity sms, ModernAddNotificationActivity add, String title) throws Exception {
        for (int i = 0; i < add.recyclerView.getChildCount(); i++) {
            if (testing.Views.withText(add.recyclerView.getChildAt(i), title) != null) {
                add.recyclerView.getChildAt(i).performClick();
            }
        }
        settle();
        Shadows.shadowOf(sms).receiveResult(add.getIntent(), Shadows.shadowOf(add).getResultCode(), Shadows.shadowOf(add).getResultIntent());
    }

    /** The same, then the first reminder's chip opens its editor. */
    public static ModernNotificationEditActivity editor(Fragment settings) throws Exception {
        SmsSettingsActivity sms = open(settings);
        ((ChipGroup) sms.findViewById(R.id.chip_group)).getChildAt(0).performClick();
        return Robolectric.buildActivity(ModernNotificationEditActivity.class, Shadows.shadowOf(sms).getNextStartedActivity()).setup().get();
    }

    // Job: see the reminder settings listed: each one that is on has a chip that opens its editor.
    @Test
    public void listsActiveRemindersAndOpensTheEditor() throws Exception {
        Fragment section = settings("79160000641");
        reminder(24, true);
        SmsSettingsActivity activity = open(section);
        ChipGroup chips = activity.findViewById(R.id.chip_group);
        assertEquals(2, chips.getChildCount());
        assertEquals("За сутки", ((TextView) chips.getChildAt(0)).getText().toString());
        assertEquals(R.id.add_chip, chips.getChildAt(1).getId());
        assertTrue(((android.widget.Switch) activity.findViewById(R.id.sms_switch)).isChecked());

        chips.getChildAt(0).performClick();
        Intent edit = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(ModernNotificationEditActivity.class.getName(), edit.getComponent().getClassName());
        NotificationSettings2 settings = edit.getParcelableExtra(ModernNotificationEditActivity.editContextExtra);
        assertEquals("За сутки", settings.summary);
        ModernNotificationEditActivity editor = Robolectric.buildActivity(ModernNotificationEditActivity.class, edit).setup().get();
        assertEquals(stored(24).sms_text, editor.messageEditView.getText().toString());
    }

    // Job: turn a reminder to clients on: the switch offers the master's settings from the server; the reminder
    // picked and saved in its editor is on on the server and shows as a chip, and the add chip offers the other.
    @Test
    public void turnsOnAReminderFromTheServersSettings() throws Exception {
        SmsSettingsActivity activity = open(settings("79160000644"));
        ChipGroup chips = activity.findViewById(R.id.chip_group);
        assertEquals(1, chips.getChildCount());
        ((android.widget.Switch) activity.findViewById(R.id.sms_switch)).performClick();
        ModernAddNotificationActivity add = adding(activity);
        assertTrue(testing.Views.withText(add.recyclerView, "Запись на сеанс") != null);
        pick(activity, add, "За сутки");
        Intent editing = Shadows.shadowOf(activity).getNextStartedActivity();
        ModernNotificationEditActivity editor = Robolectric.buildActivity(ModernNotificationEditActivity.class, editing).setup().get();
        editor.findViewById(R.id.save).performClick();
        assertTrue(settle(editor::isFinishing));
        assertTrue(stored(24).isEnabled());

        // The SMS screen that the master comes back to shows the reminder on.
        Shadows.shadowOf(activity).receiveResult(editing, Shadows.shadowOf(editor).getResultCode(), Shadows.shadowOf(editor).getResultIntent());
        settle();
        assertEquals("За сутки", ((TextView) chips.getChildAt(0)).getText().toString());
        assertTrue(((android.widget.Switch) activity.findViewById(R.id.sms_switch)).isChecked());
        chips.getChildAt(1).performClick();
        assertTrue(testing.Views.withText(adding(activity).recyclerView, "За 2 часа") != null);
    }

    // With no reminder on, the switch is off and only the add chip is shown; the phone's SMS channel
    // without the SMS app shows the download banner.
    @Test
    public void switchAndBannerFollowTheSettings() throws Exception {
        SmsSettingsActivity activity = open(settings("79160000642"));
        ChipGroup chips = activity.findViewById(R.id.chip_group);
        assertEquals(1, chips.getChildCount());
        assertTrue(!((android.widget.Switch) activity.findViewById(R.id.sms_switch)).isChecked());
        assertEquals(View.GONE, activity.findViewById(R.id.sms_module_need_download).getVisibility());

        // Turning the switch on offers the settings to add; it stays off until one is on.
        android.widget.Switch smsSwitch = activity.findViewById(R.id.sms_switch);
        smsSwitch.performClick();
        assertEquals(ModernAddNotificationActivity.class.getName(),
                Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(!smsSwitch.isChecked());

        SmsSetting setting = stored(24);
        setting.setEnabled(true);
        setting.is_send_sms_by_android = ChannelStatus.enabled;
        TsvcMaster.<SmsSetting>ok(cb -> CustomerApi.getInstance().saveSmsSetting(setting, cb));
        activity.fragment.onResume();
        settle();
        assertEquals(2, chips.getChildCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sms_module_need_download).getVisibility());
    }

    /** The master's notice to clients of a new booking, as the server keeps it. */
    private static NotificationSetting notice() throws Exception {
        TsvcMaster.<List<NotificationSetting>>ok(cb -> CustomerApi.getInstance().getMasterNotificationSettings(cb));
        return NotificationSetting.findSetting(NotificationSetting.Type.created_event, SmsSetting.Target.customer);
    }

    /** The same, switched on there, sent by SMS from the phone. */
    private static void noticeOn() throws Exception {
        NotificationSetting notice = notice();
        notice.setActive(true);
        notice.is_sms_android = ChannelStatus.enabled;
        TsvcMaster.<NotificationSettings>ok(cb -> CustomerApi.getInstance().saveNotificationSettings(Collections.singletonList(notice), cb));
    }

    // Job: switch the reminders off: a reminder that was on goes off on the server, then the phone's SMS
    // notice; with no reminder on, the switch turns off the SMS notice alone.
    @Test
    public void switchingOffTurnsTheRemindersOffOnTheServer() throws Exception {
        Fragment settings = settings("79160000643");
        reminder(24, true);
        noticeOn();
        SmsSettingsActivity activity = open(settings);
        android.widget.Switch smsSwitch = activity.findViewById(R.id.sms_switch);
        assertTrue(smsSwitch.isChecked());
        smsSwitch.performClick();
        settle();
        assertTrue(!stored(24).isEnabled());
        assertTrue(!notice().isActive());

        noticeOn();
        activity.fragment.onResume();
        settle();
        assertTrue(smsSwitch.isChecked());
        smsSwitch.performClick();
        settle();
        assertTrue(!smsSwitch.isChecked() && !notice().isActive());
    }
}
