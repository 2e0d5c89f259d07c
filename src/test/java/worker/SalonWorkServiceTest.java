/*
 * Checks that SalonWorkService's work keeps a ReminderNotification for a stored session inside the
 * coming week and none for one further out. Each test signs a master in, adds an enabled 24-hour
 * setting with WhatsApp sending by Android to the master's SMS settings, and stores sessions with
 * storedSession. It then runs onHandleWork on a separate thread and queries the reminders table by
 * event id.
 */
package worker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.activeandroid.query.Select;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;

import ru.dalvetix.model.ChannelStatus;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.ReminderNotification;
import ru.dalvetix.model.SmsSetting;
import testing.AppTest;
import testing.TsvcMaster;
import utils.AppUtils;

public class SalonWorkServiceTest extends AppTest {
    /**
     * Stores a contact and a session of the signed-in master, both under the same id, at
     * start_slot 10 on the day from AppUtils.startOfDay moved daysAhead days; Calendar.add carries
     * the move over month and year ends.
     */
    private static void storedSession(int id, int daysAhead, String phone) {
        Contact contact = new Contact();
        contact.id = id;
        contact.name = "Client " + id;
        contact.phone = phone;
        contact.persist();
        Event event = new Event();
        event.id = id;
        event.master_id = GlobalData.getInstance().getCurrentUser().getId();
        Calendar day = AppUtils.startOfDay(Calendar.getInstance());
        day.add(Calendar.DATE, daysAhead);
        event.date = day.getTime();
        event.start_slot = 10;
        event.contact = contact;
        event.save();
    }

    // Job: background work, queued at each start, keeps a WhatsApp reminder for each stored session of the coming week.
    @Test
    public void backgroundWorkKeepsRemindersOfTheComingWeek() throws Exception {
        TsvcMaster.loginWithPhone("79160000661");
        SmsSetting setting = new SmsSetting();
        setting.period = 24;
        setting.setEnabled(true);
        setting.is_send_whatsapp_by_android = ChannelStatus.enabled;
        GlobalData.getInstance().getMaster().getSmsSettings().add(setting);
        storedSession(7661, 1, "79161110661");
        // Session 7661 lies 1 day ahead, inside the coming week, and session 7662 lies 10 days
        // ahead, past it, so only 7661 should get a reminder.
        storedSession(7662, 10, "79161110662");

        SalonWorkService service = Robolectric.buildService(SalonWorkService.class).create().get();
        Thread worker = new Thread(() -> service.onHandleWork(new Intent()));
        worker.start();
        assertTrue(settle(() -> !worker.isAlive()));

        // executeSingle gives the first matching row, or null when no row matches, which the check
        // for 7662 relies on.
        ReminderNotification reminder = new Select().from(ReminderNotification.class).where("EventId = ?", 7661).executeSingle();
        assertEquals("79161110661", reminder.phone);
        // The reminder's period of 24 comes from the setting added above.
        assertEquals(24, reminder.period);
        assertNull(new Select().from(ReminderNotification.class).where("EventId = ?", 7662).executeSingle());
    }

    // The work makes its reminders on its own thread, while the main thread is busy with the screens.
    @Test
    public void backgroundWorkKeepsRemindersWhileTheMainThreadIsBusy() throws Exception {
        TsvcMaster.loginWithPhone("79160000662");
        SmsSetting setting = new SmsSetting();
        setting.period = 24;
        setting.setEnabled(true);
        setting.is_send_whatsapp_by_android = ChannelStatus.enabled;
        GlobalData.getInstance().getMaster().getSmsSettings().add(setting);
        storedSession(7663, 2, "79161110663");

        SalonWorkService service = Robolectric.buildService(SalonWorkService.class).create().get();
        Thread worker = new Thread(() -> service.onHandleWork(new Intent()));
        worker.start();
        // This (main) thread waits without running its looper.
        worker.join(5000);
        assertFalse(worker.isAlive());
        ReminderNotification reminder = new Select().from(ReminderNotification.class).where("EventId = ?", 7663).executeSingle();
        assertEquals("79161110663", reminder.phone);
    }
}
