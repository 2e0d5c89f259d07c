package ru.dalvetix.screens.settings.modern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import app.service.AppServiceManager;
import ru.dalvetix.client.R;
import ru.dalvetix.model.NotificationChannel;
import ru.dalvetix.model.SmsSetting;
import sms.settings.SmsSettingsFragmentTest;
import smsstatus.SmsStatusActivity;
import smsstatus.SmsStatusActivityTest;
import testing.AppTest;

public class ModernNotificationEditActivityTest extends AppTest {
    /** The master's reminder the day before, on: settings' SMS row lists it and its chip opens its editor. */
    private static ModernNotificationEditActivity open(String phone) throws Exception {
        Fragment settings = SmsSettingsFragmentTest.settings(phone);
        SmsSettingsFragmentTest.reminder(24, true);
        return SmsSettingsFragmentTest.editor(settings);
    }

    // Job: edit a reminder setting in the editor: its new text is saved on the server and handed back.
    @Test
    public void savesEditedReminderText() throws Exception {
        ModernNotificationEditActivity editor = open("79160000651");
        editor.messageEditView.setText("Tomorrow at %{start_time}");
        editor.findViewById(R.id.save).performClick();
        assertTrue(settle(editor::isFinishing));
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(editor).getResultCode());
        SmsSetting stored = SmsSettingsFragmentTest.stored(24);
        assertEquals("Tomorrow at %{start_time}", stored.sms_text);
        assertTrue(stored.isEnabled());
    }

    // Job: send reminders by SMS from the server: its chip opens the activation offer; accepting it, with a balance, turns the chip on.
    @Test
    public void serverSmsChipTurnsOnThroughTheActivationOffer() throws Exception {
        ModernNotificationEditActivity editor = open("79160000653");
        editor.smsServerChip.performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult offer = Shadows.shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(9349, offer.requestCode);
        ServerSmsActivationActivity activation = Robolectric.buildActivity(ServerSmsActivationActivity.class, offer.intent).setup().get();
        assertEquals(editor.getString(R.string.new_notification_server_sms_balance_not_empty), activation.textMessageView.getText().toString());
        activation.buttonView.performClick();
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activation).getResultCode());
        Shadows.shadowOf(editor).receiveResult(offer.intent, Activity.RESULT_OK, Shadows.shadowOf(activation).getResultIntent());
        assertTrue(editor.smsServerChip.isSelected());
    }

    // Sending from the phone needs the SMS app: its chip opens the SMS status screen and turns on once that is ready.
    @Test
    public void phoneSmsChannelWaitsForTheSmsApp() throws Exception {
        ModernNotificationEditActivity editor = open("79160000652");
        assertFalse(editor.smsChip.isSelected());
        editor.smsChip.performClick();
        assertFalse(editor.smsChip.isSelected());
        Intent status = Shadows.shadowOf(editor).getNextStartedActivity();
        assertEquals(SmsStatusActivity.class.getName(), status.getComponent().getClassName());

        Shadows.shadowOf(editor).receiveResult(status, Activity.RESULT_CANCELED, null);
        assertFalse(editor.notification.channelEnabled.get(NotificationChannel.SMS));

        // The SMS app is installed, allowed and bound: the status screen answers OK.
        SmsStatusActivityTest.installSmsApp(true);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("ru.dalvetix.smsautomator.permission.SCHEDULE_SMS");
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("ru.dalvetix.moiprofisms", "ru.dalvetix.moiprofisms.AutomatorService"), new Binder());
        AppServiceManager.instance.tryBind(RuntimeEnvironment.getApplication());
        assertTrue(settle(AppServiceManager.instance::isReady));
        Shadows.shadowOf(editor).receiveResult(status, Activity.RESULT_OK, null);
        assertTrue(editor.smsChip.isSelected());
        assertTrue(editor.notification.channelEnabled.get(NotificationChannel.SMS));
    }
}
