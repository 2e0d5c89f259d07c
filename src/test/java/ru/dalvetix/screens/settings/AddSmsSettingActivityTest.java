/*
 * Adds a notification to a session through three screens: the session editor, the list of the
 * master's notifications, and the text editor. Premium is switched on, and one notification is
 * placed in the master's in-memory settings before the editor reads them. Each screen is built
 * from the intent its caller recorded, and each result is passed back up by hand (edit to add, add
 * to session). The test also checks that an emptied text is refused with a toast.
 */
package ru.dalvetix.screens.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import app.ui4.SessionEditFragmentTest;
import ru.dalvetix.client.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.SmsSetting;
import ru.dalvetix.screens.MasterSession;
import ru.dalvetix.screens.SessionActivity;
import testing.AppTest;
import testing.TsvcMaster;

public class AddSmsSettingActivityTest extends AppTest {
    // Job: add a notification to a session in its editor: the master's notifications that are off are offered,
    // the one picked opens with its text (an emptied text is refused), and saved it is listed on the session.
    @Test
    public void addsNotificationToSession() throws Exception {
        MasterSession s = MasterSession.logIn();
        // Premium is set on the test backend first and then loaded into the app; in the reverse
        // order the app would read the old paid status.
        backend().setPremium(s.master.email, true);
        TsvcMaster.loadPaidStatus();
        SessionActivity card = SessionEditFragmentTest.openCard(s, SessionEditFragmentTest.day(2), 12f);
        SmsSetting notice = new SmsSetting();
        notice.period = 0;
        notice.title = "On booking";
        notice.sms_text = "You are booked at %{start_time}";
        // The SMS screen loads the master's notifications from the server; this one is put where the session editor reads them.
        GlobalData.getInstance().getMaster().getSmsSettings().add(notice);
        SessionActivity session = SessionEditFragmentTest.change(card);
        // Before any result arrives, the notice's title must not appear anywhere in the editor's
        // content view.
        assertNull(testing.Views.withText(session.findViewById(android.R.id.content), "On booking"));

        session.findViewById(R.id.new_session_add_notification).performClick();
        ShadowActivity.IntentForResult adding = Shadows.shadowOf(session).getNextStartedActivityForResult();
        AddSmsSettingActivity add = Robolectric.buildActivity(AddSmsSettingActivity.class, adding.intent).setup().get();
        ListView list = add.listView;
        // ListView creates no child views until it is measured and laid out, so getChildAt(0)
        // would be null without these two calls.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals("On booking", ((TextView) list.getChildAt(0)).getText().toString());
        list.performItemClick(list.getChildAt(0), 0, 0);
        settle();
        ShadowActivity.IntentForResult editing = Shadows.shadowOf(add).getNextStartedActivityForResult();
        EditNotificationActivity edit = Robolectric.buildActivity(EditNotificationActivity.class, editing.intent).setup().get();
        assertEquals("You are booked at %{start_time}", edit.notificationText.getText().toString());

        // With an empty text, save shows the "empty" toast, and the editor is only asserted
        // finishing after a non-empty text is saved.
        edit.notificationText.setText("");
        Shadows.shadowOf(edit).clickMenuItem(R.id.action_save);
        assertEquals(edit.getString(R.string.registration_toast_text_empty), ShadowToast.getTextOfLatestToast());
        edit.notificationText.setText("See you at %{start_time}");
        Shadows.shadowOf(edit).clickMenuItem(R.id.action_save);
        assertTrue(edit.isFinishing());
        // Robolectric does not deliver results between activities on its own, so each finished
        // screen's result intent is handed to its caller with the request intent that started it.
        Shadows.shadowOf(add).receiveResult(editing.intent, Activity.RESULT_OK, Shadows.shadowOf(edit).getResultIntent());
        assertTrue(add.isFinishing());
        Shadows.shadowOf(session).receiveResult(adding.intent, Activity.RESULT_OK, Shadows.shadowOf(add).getResultIntent());
        settle();
        // After the result reaches the session editor, the notice's title appears in its content.
        assertTrue(testing.Views.withText(session.findViewById(android.R.id.content), "On booking") != null);
    }
}
