/*
 * Tests how a cancelled-session notification is dispatched for each channel. A cancel setting is
 * added to the logged-in master with either SMS from the phone or WhatsApp enabled. A session is
 * then saved for tomorrow at slot 10 with a persisted client. For SMS, a fake binder registered as
 * the SMS app's service receives the rendered message as JSON with the phone and the text. For
 * WhatsApp, the notification is stored as a reminder, and a tap on it in the reminder list starts
 * a send intent.
 */
package ru.dalvetix.model.master_notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.os.Binder;
import android.os.Parcel;

import com.activeandroid.query.Select;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import app.ui.ChatNoteSwitchActivity;
import app.ui.ReminderListFragment;
import app.api.callbacks.CustomerApi;
import app.service.AppServiceManager;
import ru.dalvetix.client.R;
import ru.dalvetix.model.ChannelStatus;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.ReminderNotification;
import ru.dalvetix.model.SmsSetting;
import smsstatus.SmsStatusActivityTest;
import testing.AppTest;
import testing.TsvcMaster;

public class NotificationSettingTest extends AppTest {
    /** The SMS app's service as bound: it keeps each message that it is handed. */
    static final class SmsAppService extends Binder {
        /**
         * Each received message is appended in order, so the count shows how many transactions
         * were made.
         */
        final List<String> received = new ArrayList<>();

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            // Every transaction is taken as a message, whatever its code, and one string is read
            // from the parcel.
            received.add(data.readString());
            return true;
        }
    }

    private static void cancelledSetting(boolean smsOnPhone) {
        // Without a template argument, the cancel message names the client and the time.
        cancelledSetting(smsOnPhone, "%{client_name}, your visit at %{time} is cancelled");
    }

    private static void cancelledSetting(boolean smsOnPhone, String message) {
        NotificationSetting setting = new NotificationSetting();
        setting.name = "canceled_event";
        setting.target = SmsSetting.Target.customer;
        setting.is_active = ChannelStatus.enabled;
        // The two channel flags are always opposite, so exactly one of SMS-on-phone or WhatsApp is
        // enabled for the setting.
        setting.is_sms_android = smsOnPhone ? ChannelStatus.enabled : ChannelStatus.disabled;
        setting.is_whatsapp = smsOnPhone ? ChannelStatus.disabled : ChannelStatus.enabled;
        setting.message = message;
        // The setting is added to the master held in GlobalData, so the login must come first.
        GlobalData.getInstance().getMaster().getNotificationSettings().add(setting);
    }

    private static Event session(int id) {
        Contact contact = new Contact();
        contact.id = id;
        contact.name = "Olga";
        contact.phone = "79161110671";
        // The client is persisted so the event can refer to a stored contact.
        contact.persist();
        Event event = new Event();
        event.id = id;
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, 1);
        // The session is tomorrow at start slot 10, which the messages render as 10:00.
        event.date = day.getTime();
        event.start_slot = 10;
        event.contact = contact;
        // An empty service list is set, so the event has no services.
        event.event_services = new ArrayList<>();
        event.save();
        return event;
    }

    // Job: a cancelled session's notification goes out by SMS from the phone: the SMS app is handed the client's message.
    @Test
    public void cancelledSessionIsTextedThroughTheSmsApp() throws Exception {
        TsvcMaster.loginWithPhone("79160000671");
        cancelledSetting(true);
        SmsAppService smsApp = boundSmsApp();

        NotificationSetting.dispatchSessionEvent(session(7671), NotificationSetting.Type.canceled_event);
        // The looper is run for a second so that posted sending work reaches the bound service.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1, smsApp.received.size());
        JsonObject sms = JsonParser.parseString(smsApp.received.get(0)).getAsJsonObject();
        assertEquals("79161110671", sms.get("phone").getAsString());
        // The placeholders for the client's name and the time are filled in with the stored
        // client's name and 10:00.
        assertEquals("Olga, your visit at 10:00 is cancelled", sms.get("text").getAsString());
    }

    // Job: a salon's cancelled session with its employee Анна is texted to the client under Анна's name as the master
    // and the salon's own as its name.
    @Test
    public void salonSessionIsTextedWithItsEmployeesName() throws Exception {
        TsvcMaster.loginWithPhone("79160000673");
        Master anna = TsvcMaster.employee("Анна");
        // The employee list is fetched, so the created employee is known to the app before the
        // message is built.
        TsvcMaster.<List<Master>>ok(cb -> CustomerApi.getInstance().getEmployees(false, cb));
        cancelledSetting(true, "%{master_name} of %{name} cancels your visit at %{time}");
        SmsAppService smsApp = boundSmsApp();

        Event event = session(7673);
        // Setting the employer id and saving again makes this session the employee's, so the
        // master-name placeholder takes the employee's name.
        event.employer_id = anna.id;
        event.save();
        NotificationSetting.dispatchSessionEvent(event, NotificationSetting.Type.canceled_event);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1, smsApp.received.size());
        // The name placeholder takes the logged-in salon's own name.
        String salon = GlobalData.getInstance().getMaster().getName();
        assertEquals("Анна of " + salon + " cancels your visit at 10:00",
                JsonParser.parseString(smsApp.received.get(0)).getAsJsonObject().get("text").getAsString());
    }

    // With WhatsApp chosen, the notification waits in the reminder list; a tap sends its text through WhatsApp.
    @Test
    public void whatsappNotificationIsSentFromTheReminderList() throws Exception {
        TsvcMaster.loginWithPhone("79160000672");
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        // Installing a package under the WhatsApp name lets the app detect that WhatsApp is
        // present.
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(whatsapp);
        cancelledSetting(false);
        NotificationSetting.dispatchSessionEvent(session(7672), NotificationSetting.Type.canceled_event);
        // The WhatsApp notification is not sent at once. It is stored as a reminder for the event,
        // with period 0, under the current master.
        ReminderNotification stored = new Select().from(ReminderNotification.class).where("EventId = ?", 7672).executeSingle();
        assertEquals(0, stored.period);
        assertEquals(GlobalData.getInstance().getMaster().id, stored.masterId);

        ChatNoteSwitchActivity activity = Robolectric.buildActivity(ChatNoteSwitchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChatNoteSwitchActivity.class)).setup().get();
        activity.findViewById(R.id.tab_reminders).performClick();
        settle();
        ReminderListFragment list = (ReminderListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        assertEquals(1, list.listView.getAdapter().getCount());
        View row = list.listView.getAdapter().getView(0, null, list.listView);
        // A tap on the only reminder row starts the send intent.
        list.listView.performItemClick(row, 0, 0);
        Intent sent = Shadows.shadowOf(activity).getNextStartedActivity();
        // The send intent carries the client's phone in the WhatsApp send URI and the rendered
        // text as EXTRA_TEXT.
        assertTrue(sent.getDataString().startsWith("whatsapp://send?phone=79161110671"));
        assertEquals("Olga, your visit at 10:00 is cancelled", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** The SMS app installed, its permission granted, and the app bound to it. */
    private static SmsAppService boundSmsApp() throws Exception {
        SmsStatusActivityTest.installSmsApp(true);
        // The permission to schedule SMS is granted to the app before binding, so the bind can go
        // ahead.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("ru.dalvetix.smsautomator.permission.SCHEDULE_SMS");
        SmsAppService smsApp = new SmsAppService();
        // The fake binder is registered for the SMS app's service component, so a bind to that
        // component gets this object.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("ru.dalvetix.moiprofisms", "ru.dalvetix.moiprofisms.AutomatorService"), smsApp);
        AppServiceManager.instance.tryBind(RuntimeEnvironment.getApplication());
        // The binder is returned only once the service manager reports it is ready, and the
        // boolean from settle is asserted.
        assertTrue(settle(AppServiceManager.instance::isReady));
        return smsApp;
    }
}
