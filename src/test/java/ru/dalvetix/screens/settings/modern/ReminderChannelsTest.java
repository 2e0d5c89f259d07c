package ru.dalvetix.screens.settings.modern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import app.api.callbacks.CustomerApi;
import ru.dalvetix.client.R;
import ru.dalvetix.model.ChannelStatus;
import ru.dalvetix.model.NotificationChannel;
import ru.dalvetix.model.SmsSetting;
import sms.settings.SmsSettingsFragmentTest;
import testing.AppTest;
import testing.TsvcMaster;

public class ReminderChannelsTest extends AppTest {
    /** A master with nothing on the account; their reminder the day before, on, with its WhatsApp channel paused; settings' SMS row lists it, and its chip opens its editor. */
    private static ModernNotificationEditActivity editor(String phone) throws Exception {
        Fragment settings = SmsSettingsFragmentTest.settings(phone);
        backend().setBalance(phone, 0);
        TsvcMaster.reload();
        SmsSetting reminder = SmsSettingsFragmentTest.stored(24);
        reminder.setEnabled(true);
        reminder.is_send_whatsapp_by_android = ChannelStatus.paused;
        TsvcMaster.<SmsSetting>ok(cb -> CustomerApi.getInstance().saveSmsSetting(reminder, cb));
        return SmsSettingsFragmentTest.editor(settings);
    }

    private static Intent asked;

    /** The screen that the activity opened for its result, started from the intent it sent. */
    private static <T extends Activity> T next(Activity from, Class<T> type, int requestCode) {
        ShadowActivity.IntentForResult opened = Shadows.shadowOf(from).getNextStartedActivityForResult();
        asked = opened.intent;
        assertEquals(type.getName(), opened.intent.getComponent().getClassName());
        assertEquals(requestCode, opened.requestCode);
        return Robolectric.buildActivity(type, opened.intent).setup().get();
    }

    // Jobs on a reminder's text and channels, in its editor: the text's parameters explained; a paused channel's chip explains the pause and switching it
    // off there turns the channel off; the server's SMS chip opens the activation offer, which with no money
    // on the account opens the top-up page and, back from it, reads the account again (taking the offer:
    // ModernNotificationEditActivityTest).
    @Test
    public void textHintPausedChannelAndServerSmsOfferWithEmptyAccount() throws Exception {
        ModernNotificationEditActivity editor = editor("79160003501");
        // The text's badge explains the note's parameters; its button closes the explainer.
        editor.findViewById(R.id.message_edit_view_premium).performClick();
        NotificationInformationActivity info = Robolectric.buildActivity(NotificationInformationActivity.class,
                Shadows.shadowOf(editor).getNextStartedActivity()).setup().get();
        assertEquals(editor.getString(R.string.new_notification_hint_note_text_title), info.titleView.getText().toString());
        info.buttonView.performClick();
        settle();
        assertTrue(info.isFinishing());

        android.view.View chip = testing.Views.withTag(editor.channelChipGroup, NotificationChannel.WHATSAPP);
        chip.performClick();
        ChannelPausedActivity paused = next(editor, ChannelPausedActivity.class, 4990);
        paused.switchOffView.performClick();
        settle();
        assertTrue(paused.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(paused).getResultCode());
        Shadows.shadowOf(editor).receiveResult(asked, Activity.RESULT_OK, Shadows.shadowOf(paused).getResultIntent());
        assertEquals(ChannelStatus.disabled, editor.notification.channelStatuses.get(NotificationChannel.WHATSAPP));
        assertFalse(testing.Views.withTag(editor.channelChipGroup, NotificationChannel.WHATSAPP).isSelected());

        assertFalse(editor.smsServerChip.isSelected());
        editor.smsServerChip.performClick();
        ServerSmsActivationActivity offer = next(editor, ServerSmsActivationActivity.class, 9349);
        assertEquals(editor.getString(R.string.new_notification_server_sms_balance_empty), offer.textMessageView.getText().toString());
        offer.buttonView.performClick();
        ShadowActivity.IntentForResult topUp = Shadows.shadowOf(offer).getNextStartedActivityForResult();
        assertEquals(ru.dalvetix.screens.WebViewActivity.class.getName(), topUp.intent.getComponent().getClassName());

        backend().setBalance("79160003501", 15000);
        Shadows.shadowOf(offer).receiveResult(topUp.intent, Activity.RESULT_OK, null);
        settle();
        assertEquals(editor.getString(R.string.new_notification_server_sms_balance_not_empty), offer.textMessageView.getText().toString());
    }
}
