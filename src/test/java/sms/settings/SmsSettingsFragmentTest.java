package sms.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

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
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.SmsSetting;
import ru.dalvetix.model.master_notifications.NotificationSetting;
import ru.dalvetix.screens.SmsSettingsActivity;
import ru.dalvetix.screens.settings.modern.ModernAddNotificationActivity;
import ru.dalvetix.screens.settings.modern.ModernNotificationEditActivity;
import testing.AppTest;
import testing.TsvcMaster;

public class SmsSettingsFragmentTest extends AppTest {
    public static SmsSetting reminder(String title, int period, boolean active) {
        SmsSetting setting = new SmsSetting();
        setting.period = period;
        setting.title = title;
        setting.sms_text = "See you at %{start_time}";
        setting.setEnabled(active);
        // as the server sends them, every channel flag is set
        setting.enable_sms = setting.enable_push = setting.enable_notification = setting.enable_email = setting.enable_reminder = false;
        GlobalData.getInstance().getMaster().getSmsSettings().add(setting);
        return setting;
    }

    /** The master (a phone login, registration finished) opens the app; the settings shown from the drawer. */
    public static Fragment settings(String phone) throws Exception {
        TsvcMaster.loginWithPhone(phone);
        return SettingsFragmentScreensTest.settings();
    }

    /** Settings' SMS row opens the reminder settings. */
    public static SmsSettingsActivity open(Fragment settings) {
        settings.getView().findViewById(R.id.profile_sms).performClick();
        Intent opened = Shadows.shadowOf(settings.getActivity()).getNextStartedActivity();
        assertEquals(SmsSettingsActivity.class.getName(), opened.getComponent().getClassName());
        return Robolectric.buildActivity(SmsSettingsActivity.class, opened).setup().get();
    }

    /** The same, then the first reminder's chip opens its editor. */
    public static ModernNotificationEditActivity editor(Fragment settings) {
        SmsSettingsActivity sms = open(settings);
        ((ChipGroup) sms.findViewById(R.id.chip_group)).getChildAt(0).performClick();
        return Robolectric.buildActivity(ModernNotificationEditActivity.class, Shadows.shadowOf(sms).getNextStartedActivity()).setup().get();
    }

    // Job: see the reminder settings listed: each one that is on has a chip that opens its editor.
    @Test
    public void listsActiveRemindersAndOpensTheEditor() throws Exception {
        Fragment section = settings("79160000641");
        reminder("24 hours", 24, true);
        reminder("2 hours", 2, false);
        SmsSettingsActivity activity = open(section);
        ChipGroup chips = activity.findViewById(R.id.chip_group);
        assertEquals(2, chips.getChildCount());
        assertEquals("24 hours", ((TextView) chips.getChildAt(0)).getText().toString());
        assertEquals(R.id.add_chip, chips.getChildAt(1).getId());
        assertTrue(((android.widget.Switch) activity.findViewById(R.id.sms_switch)).isChecked());

        chips.getChildAt(0).performClick();
        Intent edit = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(ModernNotificationEditActivity.class.getName(), edit.getComponent().getClassName());
        NotificationSettings2 settings = edit.getParcelableExtra(ModernNotificationEditActivity.editContextExtra);
        assertEquals("24 hours", settings.summary);
        ModernNotificationEditActivity editor = Robolectric.buildActivity(ModernNotificationEditActivity.class, edit).setup().get();
        assertEquals("See you at %{start_time}", editor.messageEditView.getText().toString());

        // the add chip offers the settings that are off; the one picked opens in the editor
        Shadows.shadowOf(activity).receiveResult(edit, android.app.Activity.RESULT_CANCELED, null);
        Shadows.shadowOf(activity).getNextStartedActivityForResult();
        chips.getChildAt(1).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult adding = Shadows.shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ModernAddNotificationActivity.class.getName(), adding.intent.getComponent().getClassName());
        ModernAddNotificationActivity add = Robolectric.buildActivity(ModernAddNotificationActivity.class, adding.intent).setup().get();
        add.recyclerView.measure(0, 0);
        add.recyclerView.layout(0, 0, 480, 4000);
        for (int i = 0; i < add.recyclerView.getChildCount(); i++) {
            if (testing.Views.withText(add.recyclerView.getChildAt(i), "2 hours") != null) {
                add.recyclerView.getChildAt(i).performClick();
            }
        }
        settle();
        assertEquals(android.app.Activity.RESULT_OK, Shadows.shadowOf(add).getResultCode());
        Shadows.shadowOf(activity).receiveResult(adding.intent, Shadows.shadowOf(add).getResultCode(), Shadows.shadowOf(add).getResultIntent());
        Intent picked = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(ModernNotificationEditActivity.class.getName(), picked.getComponent().getClassName());
        assertEquals("2 hours", ((NotificationSettings2) picked.getParcelableExtra(ModernNotificationEditActivity.editContextExtra)).summary);
    }

    // With no reminder on, the switch is off and only the add chip is shown; the phone's SMS channel
    // without the SMS app shows the download banner.
    @Test
    public void switchAndBannerFollowTheSettings() throws Exception {
        Fragment settings = settings("79160000642");
        SmsSetting setting = reminder("24 hours", 24, false);
        SmsSettingsActivity activity = open(settings);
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

        setting.setEnabled(true);
        setting.is_send_sms_by_android = ChannelStatus.enabled;
        activity.fragment.onResume();
        assertEquals(2, chips.getChildCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sms_module_need_download).getVisibility());
    }

    // Job: switch the reminders off: a reminder that was on goes off on the server, then the phone's SMS
    // notice; with no reminder on, the switch turns off the SMS notice alone.
    @Test
    public void switchingOffTurnsTheRemindersOffOnTheServer() throws Exception {
        Fragment settings = settings("79160000643");
        SmsSetting setting = reminder("24 hours", 24, true);
        setting.enable_sms = setting.enable_push = setting.enable_notification = setting.enable_email = setting.enable_reminder = true;
        TsvcMaster.<SmsSetting>ok(cb -> CustomerApi.getInstance().saveSmsSetting(setting, cb));
        NotificationSetting notice = new NotificationSetting();
        notice.title = "SMS";
        notice.target = SmsSetting.Target.customer;
        notice.setActive(true);
        notice.is_sms_android = ChannelStatus.enabled;
        GlobalData.getInstance().getMaster().getNotificationSettings().add(notice);
        SmsSettingsActivity activity = open(settings);
        android.widget.Switch smsSwitch = activity.findViewById(R.id.sms_switch);
        assertTrue(smsSwitch.isChecked());
        smsSwitch.performClick();
        settle();
        assertTrue(TsvcMaster.backendGet("/master/sms_settings").contains("\"is_active\":\"disabled\""));
        assertTrue(!notice.isActive() && TsvcMaster.backendGet("/master/notification_settings").contains("disabled"));

        notice.setActive(true);
        activity.fragment.onResume();
        assertTrue(smsSwitch.isChecked());
        smsSwitch.performClick();
        settle();
        assertTrue(!smsSwitch.isChecked() && !notice.isActive());
    }
}
