package app.newclients.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import app.api.ApiProvider;
import app.api.callbacks.CustomerApi;
import app.api.callbacks.CustomerApiTest;
import app.eventcard.SessionAlarmController;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.Notification;
import ru.dalvetix.screens.NewClientsSettingsActivity;
import ru.dalvetix.screens.newclients.card.NewClientsSessionActivity;
import testing.AppTest;
import testing.SignedInCustomer;
import testing.TsvcMaster;

public class NewClientJobServiceTest extends AppTest {
    /** A client books with a new master; the master is signed in again and gets the booking's push. */
    static Notification bookingPush() throws InterruptedException {
        CustomerApiTest.initFacebook();
        String email = "alert" + System.nanoTime() + "@example.com";
        Master master = TsvcMaster.login(email);
        CustomerApi.getInstance().logout();
        SignedInCustomer.register("79" + (System.nanoTime() % 1_000_000_000L), "Irina");
        TsvcMaster.session(master, "1500");
        CustomerApi.getInstance().logout();
        CustomerApiTest.signIn(email, "secret1");
        return ApiProvider.getApi().getNotificationsMaster(1, CustomerApi.getInstance().getSessionKey()).notifications.get(0);
    }

    /** The alarm window the master set in the new-clients settings, in quarter hours. */
    static void alarmWindow(int start, int end) {
        RuntimeEnvironment.getApplication().getSharedPreferences("salon_preferences", Context.MODE_PRIVATE).edit()
                .putInt(NewClientsSettingsActivity.getStartTimeKey(), start)
                .putInt(NewClientsSettingsActivity.getEndTimeKey(), end).commit();
    }

    /** Runs the job as LaunchActivity enqueues it for a tapped push. */
    static Intent runJob(Notification push) throws InterruptedException {
        Intent work = new Intent()
                .putExtra(NewClientJobService.EXTRA_NOTIFICATION_ID, push.id)
                .putExtra(NewClientJobService.EXTRA_EVENT_ID, push.data.id);
        Robolectric.setupService(NewClientJobService.class).onHandleWork(work);
        settle();
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    // Job: be alerted of a new booking: the push of a new client's booking opens its card with the alarm.
    @Test
    public void newClientBookingOpensItsCard() throws Exception {
        Notification push = bookingPush();
        assertEquals(Notification.NotificationKind.event_created, push.kind);
        alarmWindow(0, 96);
        Intent opened = runJob(push);
        assertEquals(NewClientsSessionActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(push.data.id, opened.getIntExtra("event_id", 0));
        assertTrue(opened.hasExtra(SessionAlarmController.ACCEPT_NEED_ALARM_EXTRA));
    }

    // Rule: outside the hours the master set for alerts, a new booking raises none.
    @Test
    public void noAlertOutsideTheAlarmHours() throws Exception {
        Notification push = bookingPush();
        Calendar now = Calendar.getInstance();
        int slot = now.get(Calendar.HOUR_OF_DAY) * 4 + now.get(Calendar.MINUTE) / 15;
        if (slot >= 8) {
            alarmWindow(0, 4);
        } else {
            alarmWindow(48, 92);
        }
        assertNull(runJob(push));
    }
}
