/*
 * Checks the channel chooser for a reminder setting, which it opens with an SmsSetting extra and
 * returns under the same key. Rows are found by their tag and clicked to toggle channels. The
 * tests cover toggling push and SMS and saving, refusing a save with no channel, refusing WhatsApp
 * without premium, and dropping WhatsApp again when the overlay permission screen returns
 * cancelled. Each test logs in with its own phone number, so premium set for one account is not
 * seen by another.
 */
package ru.dalvetix.screens.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import ru.dalvetix.client.R;
import ru.dalvetix.model.ChannelStatus;
import ru.dalvetix.model.NotificationChannel;
import ru.dalvetix.model.SmsSetting;
import testing.AppTest;
import testing.TsvcMaster;

public class SmsChannelSelectionActivityTest extends AppTest {
    /**
     * The extra key written here is the same key the test reads the returned setting from.
     */
    private static SmsChannelSelectionActivity open(SmsSetting setting) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SmsChannelSelectionActivity.class)
                .putExtra("SmsChannelSelectionActivity.EXTRA_SMS_SETTING", setting);
        return Robolectric.buildActivity(SmsChannelSelectionActivity.class, intent).setup().get();
    }

    /**
     * Walks the container's direct children and returns the first whose tag is, by reference, the
     * given channel object; it throws an AssertionError if no row has that tag.
     */
    private static View row(SmsChannelSelectionActivity activity, NotificationChannel channel) {
        ViewGroup container = activity.container;
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i).getTag() == channel) {
                return container.getChildAt(i);
            }
        }
        throw new AssertionError("no row for " + channel);
    }

    // Job: choose the sending channel of a reminder; the setting comes back with the chosen channels only.
    @Test
    public void choosesSendingChannel() throws Exception {
        TsvcMaster.loginWithPhone("79160000301");
        SmsSetting setting = new SmsSetting();
        // SMS starts enabled and push does not. Clicking PUSH then SMS toggles each row, so the
        // saved result is push enabled and SMS disabled, as asserted below.
        setting.is_send_sms_by_android = ChannelStatus.enabled;
        SmsChannelSelectionActivity activity = open(setting);
        row(activity, NotificationChannel.PUSH).performClick();
        row(activity, NotificationChannel.SMS).performClick();
        Shadows.shadowOf(activity).clickMenuItem(R.id.action_save);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        SmsSetting chosen = Shadows.shadowOf(activity).getResultIntent().getParcelableExtra("SmsChannelSelectionActivity.EXTRA_SMS_SETTING");
        assertEquals(ChannelStatus.enabled, chosen.is_send_push_by_android);
        assertEquals(ChannelStatus.disabled, chosen.is_send_sms_by_android);
    }

    // Job: saving with no channel chosen keeps the screen open.
    @Test
    public void noChannelIsNotSaved() throws Exception {
        TsvcMaster.loginWithPhone("79160000302");
        SmsSetting setting = new SmsSetting();
        setting.is_send_sms_by_android = ChannelStatus.enabled;
        SmsChannelSelectionActivity activity = open(setting);
        // Clicking SMS turns off the only enabled channel, so nothing is chosen and save leaves
        // the activity open.
        row(activity, NotificationChannel.SMS).performClick();
        Shadows.shadowOf(activity).clickMenuItem(R.id.action_save);
        assertFalse(activity.isFinishing());
    }

    /**
     * Registers a package named com.whatsapp with the shadow package manager, then logs in, sets
     * premium on the backend and loads the paid status into the app, in that order.
     */
    private static void withWhatsappAndPaidStatus(String phone, boolean premium) throws Exception {
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(whatsapp);
        TsvcMaster.loginWithPhone(phone);
        backend().setPremium(phone, premium);
        TsvcMaster.loadPaidStatus();
    }

    // Job: WhatsApp is a paid channel; an unpaid master does not get it.
    @Test
    public void whatsappRefusedWhenUnpaid() throws Exception {
        withWhatsappAndPaidStatus("79160000303", false);
        SmsChannelSelectionActivity activity = open(new SmsSetting());
        row(activity, NotificationChannel.WHATSAPP).performClick();
        settle();
        // For an unpaid master, the WhatsApp click does not add the channel to selectedChannels.
        assertFalse(activity.selectedChannels.contains(NotificationChannel.WHATSAPP));
    }

    // Job: a paid master with WhatsApp installed chooses the WhatsApp channel; WhatsApp reminders pop up over
    // other apps, so refusing that permission unticks the channel again.
    @Test
    public void whatsappUntickedWhenOverlayRefused() throws Exception {
        withWhatsappAndPaidStatus("79160000305", true);
        SmsChannelSelectionActivity activity = open(new SmsSetting());
        row(activity, NotificationChannel.WHATSAPP).performClick();
        settle();
        assertTrue(activity.selectedChannels.contains(NotificationChannel.WHATSAPP));
        // Choosing WhatsApp shows a dialog. Its positive button starts the system
        // overlay-permission settings, and that intent is then taken from the activity.
        android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        Intent overlay = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.getAction());
        // A cancelled result from the overlay settings removes WhatsApp from the selection that
        // was made a moment before.
        Shadows.shadowOf(activity).receiveResult(overlay, Activity.RESULT_CANCELED, null);
        assertFalse(activity.selectedChannels.contains(NotificationChannel.WHATSAPP));
    }
}
