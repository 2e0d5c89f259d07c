/*
 * Sends broadcasts to the reminder receivers and checks their effect on stored
 * ReminderNotification rows and on started activities. The reminder helper saves a row for an
 * event with a 24-hour period and a phone, stored reads it back by event id, and broadcast builds
 * the receiver intent whose action extra picks the case: 1 opens the reminder and 2 dismisses it.
 * The last test checks that the alarm receiver leaves a job pending in JobScheduler.
 */
package app.reminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.activeandroid.query.Select;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import ru.dalvetix.model.ReminderNotification;
import ru.dalvetix.screens.master_sms.WhatsAppResultActivity;
import testing.AppTest;
import testing.TsvcMaster;

public class ReminderReceiverTest extends AppTest {
    /**
     * Saved before the broadcast so the receiver finds the row by its event id.
     */
    private static ReminderNotification reminder(int eventId) {
        ReminderNotification reminder = new ReminderNotification();
        reminder.eventId = eventId;
        reminder.period = 24;
        reminder.channel = "whatsapp";
        reminder.phone = "79161110801";
        reminder.save();
        return reminder;
    }

    private static ReminderNotification stored(int eventId) {
        // executeSingle gives one row or null; a null row makes the field reads in the tests
        // throw.
        return new Select().from(ReminderNotification.class).where("EventId = ?", eventId).executeSingle();
    }

    /**
     * The period matches the 24 the reminder helper saves.
     */
    private static Intent broadcast(int eventId, int action) {
        return new Intent(RuntimeEnvironment.getApplication(), ReminderReceiver.class)
                .putExtra(ReminderReceiver.PARAM_EVENT_ID, eventId)
                .putExtra(ReminderReceiver.PARAM_PERIOD, 24)
                .putExtra(ReminderReceiver.PARAMS_MESSAGE, "See you tomorrow at 10:00")
                .putExtra(ReminderReceiver.PARAMS_ACTION, action);
    }

    // Job: a WhatsApp reminder is opened: it is marked used, its screen hands the message to WhatsApp for the
    // client's phone, and the reminder is recorded as sent once WhatsApp answers.
    @Test
    public void openedReminderShowsMessage() throws Exception {
        TsvcMaster.loginWithPhone("79160000801");
        reminder(8801);
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(broadcast(8801, 1));
        settle();
        assertTrue(stored(8801).used);
        // The screen is started from outside any activity, so the application's shadow holds its
        // intent.
        Intent shown = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(WhatsAppResultActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals(8801, shown.getIntExtra("WhatsAppResultActivity.EXTRA_EVENT_ID", 0));
        assertEquals("See you tomorrow at 10:00", shown.getStringExtra("WhatsAppResultActivity.EXTRA_MESSAGE"));
        WhatsAppResultActivity result = Robolectric.buildActivity(WhatsAppResultActivity.class, shown).setup().get();
        org.robolectric.shadows.ShadowActivity.IntentForResult whatsApp = Shadows.shadowOf(result).getNextStartedActivityForResult();
        // The message is form-encoded in the URL: spaces become + and the colon becomes %3A.
        assertEquals("whatsapp://send?phone=79161110801&text=See+you+tomorrow+at+10%3A00", whatsApp.intent.getDataString());
        // RESULT_OK coming back from the messenger is followed by the reminder being marked sent,
        // not refused, and the screen finishing.
        Shadows.shadowOf(result).receiveResult(whatsApp.intent, android.app.Activity.RESULT_OK, null);
        assertTrue(stored(8801).sent && !stored(8801).refused && result.isFinishing());
    }

    // Job: a dismissed reminder is marked closed and shows nothing.
    @Test
    public void dismissedReminderIsClosed() throws Exception {
        TsvcMaster.loginWithPhone("79160000802");
        reminder(8802);
        Application app = RuntimeEnvironment.getApplication();
        // Clears intents left by earlier work, so the null check below sees only what this
        // broadcast starts.
        Shadows.shadowOf(app).clearNextStartedActivities();
        app.sendBroadcast(broadcast(8802, 2));
        settle();
        assertTrue(stored(8802).closed);
        // Closed and used are separate flags: dismissal sets closed and leaves used false.
        assertFalse(stored(8802).used);
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());
    }

    // Job: the reminders' alarm goes off: it queues the background work that keeps the reminders.
    @Test
    public void alarmQueuesBackgroundWork() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(app, SmsAlarmReceiver.class));
        // Idling the main looper delivers the broadcast before the scheduler is queried.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        // getPendingJob returns null when no job has id 1002, so a missing job fails on the next
        // line.
        android.app.job.JobInfo job = app.getSystemService(android.app.job.JobScheduler.class).getPendingJob(1002);
        assertEquals(worker.SalonWorkService.class.getName(), job.getService().getClassName());
    }
}
