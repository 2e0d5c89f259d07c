/*
 * Checks the reminder editor: saving edited text, refusing empty text, refusing a template with an
 * unknown parameter, and deleting. Each test logs in a master with its own phone. It opens the
 * editor in mode 1 on the same 24-hour setting and drives the save menu item or the delete button.
 * Outcomes are read from the result intent, the latest toast or the latest alert dialog.
 */
package ru.dalvetix.screens.master_sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import ru.dalvetix.client.R;
import ru.dalvetix.model.ChannelStatus;
import ru.dalvetix.model.SmsSetting;
import testing.AppTest;
import testing.TsvcMaster;

public class EditReminderActivityTest extends AppTest {
    /**
     * Returns a new 24-hour setting each call, so no test sees changes made by another.
     */
    private static SmsSetting reminder24() {
        SmsSetting setting = new SmsSetting();
        setting.period = 24;
        setting.title = "24 hours";
        setting.push_text = "See you tomorrow";
        return setting;
    }

    private static EditReminderActivity open(Intent intent) {
        return Robolectric.buildActivity(EditReminderActivity.class, intent).setup().get();
    }

    /**
     * The setting goes in as a Parcelable extra, together with the int mode that decides how the
     * editor behaves.
     */
    private static Intent editIntent(SmsSetting setting, int mode) {
        return new Intent(RuntimeEnvironment.getApplication(), EditReminderActivity.class)
                .putExtra(EditReminderActivity.EXTRA_SMS_SETTINGS_KEY, setting)
                .putExtra(EditReminderActivity.EXTRA_MODE_KEY, mode);
    }

    // Job: edit a reminder setting; its new text comes back with the SMS channel on.
    @Test
    public void editsReminderText() throws Exception {
        TsvcMaster.loginWithPhone("79160000401");
        EditReminderActivity activity = open(editIntent(reminder24(), 1));
        // The text field starts out filled with the setting's push_text.
        assertEquals("See you tomorrow", activity.notificationText.getText().toString());
        // Uses two parameters the editor accepts, so the save succeeds.
        activity.notificationText.setText("Hello %{client_name}, see you at %{start_time}");
        Shadows.shadowOf(activity).clickMenuItem(R.id.action_save);
        assertTrue(activity.isFinishing());
        SmsSetting saved = Shadows.shadowOf(activity).getResultIntent().getParcelableExtra(EditReminderActivity.RESULT_SELECTION_KEY);
        assertEquals("Hello %{client_name}, see you at %{start_time}", saved.push_text);
        // Saving turns the SMS channel on and push off, whatever the setting's channels were
        // before.
        assertEquals(ChannelStatus.enabled, saved.is_send_sms_by_android);
        assertEquals(ChannelStatus.disabled, saved.is_send_push_by_android);
    }

    // Job: an empty reminder text is refused.
    @Test
    public void emptyTextIsRefused() throws Exception {
        TsvcMaster.loginWithPhone("79160000402");
        EditReminderActivity activity = open(editIntent(reminder24(), 1));
        // With empty text, save must leave the screen open and show the empty-text toast.
        activity.notificationText.setText("");
        Shadows.shadowOf(activity).clickMenuItem(R.id.action_save);
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.registration_toast_text_empty), ShadowToast.getTextOfLatestToast());
    }

    // Job: a template with an unknown parameter is refused, naming it.
    @Test
    public void unknownTemplateParameterIsRefused() throws Exception {
        TsvcMaster.loginWithPhone("79160000403");
        EditReminderActivity activity = open(editIntent(reminder24(), 1));
        // The editor must refuse %{nickname} as a parameter. Its alert message names the parameter
        // through the sms_template_wrong_param format.
        activity.notificationText.setText("Hello %{nickname}");
        Shadows.shadowOf(activity).clickMenuItem(R.id.action_save);
        assertFalse(activity.isFinishing());
        TextView message = ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.sms_template_wrong_param, "nickname"), message.getText().toString());
    }

    // Job: delete a reminder setting; the screen returns it with the delete flag.
    @Test
    public void deletesReminder() throws Exception {
        TsvcMaster.loginWithPhone("79160000404");
        // EXTRA_CAN_DELETE_KEY set to true is what enables deleting.
        EditReminderActivity activity = open(editIntent(reminder24(), 1).putExtra(EditReminderActivity.EXTRA_CAN_DELETE_KEY, true));
        // In this mode the remove button is hidden, and deleting goes through deleteButton.
        assertEquals(View.GONE, activity.removeButton.getVisibility());
        activity.deleteButton.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        // The result carries the same delete key as its flag, with RESULT_OK, so the caller can
        // tell a deletion from an edit.
        assertTrue(Shadows.shadowOf(activity).getResultIntent().hasExtra(EditReminderActivity.EXTRA_CAN_DELETE_KEY));
    }
}
