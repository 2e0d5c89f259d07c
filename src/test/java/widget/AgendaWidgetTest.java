package widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAppWidgetManager;

import app.api.ApiProvider;
import app.api.callbacks.CustomerApi;
import app.launch.LaunchActivity;
import com.activeandroid.query.Select;
import ru.dalvetix.client.R;
import ru.dalvetix.model.ChannelStatus;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.ReminderNotification;
import ru.dalvetix.model.SmsSetting;
import ru.dalvetix.screens.MainActivity;
import ru.dalvetix.screens.SessionActivity;
import testing.AppTest;
import testing.TsvcMaster;
import util.DateUtil;
import worker.SalonWorkService;

public class AgendaWidgetTest extends AppTest {
    /**
     * The Robolectric application, used for the widget manager, the services and the rows that are
     * inflated.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Returns the new widget id, which the other steps use to read the widget's view and to bind
     * its list service.
     */
    private int placeWidget() {
        ShadowAppWidgetManager host = Shadows.shadowOf(AppWidgetManager.getInstance(context));
        return host.createWidget(AgendaWidgetProvider.class, R.layout.appwidget);
    }

    /**
     * The view that the shadow manager holds for the widget id, so that assertions and clicks act
     * on what the home screen would show.
     */
    private View widgetView(int id) {
        return Shadows.shadowOf(AppWidgetManager.getInstance(context)).getViewFor(id);
    }

    // Job: the placed widget shows today and its header opens the main screen of a logged-in master.
    @Test
    public void placedWidgetShowsTodayAndOpensMainScreen() throws Exception {
        // Login reloads the master into GlobalData as its own master; with that set, the header
        // opens MainActivity rather than the launch screen.
        TsvcMaster.login("agenda-header@salon.test");
        View view = widgetView(placeWidget());
        assertEquals(DateUtil.formatDate(Calendar.getInstance().getTime()), ((TextView) view.findViewById(R.id.date)).getText().toString());
        view.findViewById(R.id.header).performClick();
        // The header's tap starts an activity from the application, whose shadow records the
        // intent for checking.
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
    }

    // Without a login the header opens the launch screen.
    @Test
    public void headerOpensLaunchScreenWhenLoggedOut() throws Exception {
        // GlobalData is a singleton that an earlier test in the same run may have left holding a
        // master, so it is cleared to make the widget see no login.
        GlobalData.getInstance().setOwnMaster(null);
        View view = widgetView(placeWidget());
        view.findViewById(R.id.header).performClick();
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), started.getComponent().getClassName());
    }

    // Job: background work loads the week's sessions and the widget's list shows them.
    @Test
    public void backgroundWorkRefreshesTheSessionsThatTheWidgetShows() throws Exception {
        TsvcMaster.login("agenda-week@salon.test");
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        JsonObject event = new JsonObject();
        // The date is written as local midnight with the zone offset, for example 2 days' later
        // date as yyyy-MM-ddT00:00:00.000+03:00, and the session runs from slot 10.5 to 11.5.
        event.addProperty("date", new SimpleDateFormat("yyyy-MM-dd'T'00:00:00.000XXX", Locale.US).format(tomorrow.getTime()));
        event.addProperty("start_slot", 10.5);
        event.addProperty("end_slot", 11.5);
        JsonObject body = new JsonObject();
        body.add("event", event);
        // The API call returns an Rx observable; blocking on its first item ensures the session
        // exists on the backend before the widget's work loads.
        ApiProvider.getApi().postEventCustomer(CustomerApi.getInstance().getSessionKey(), body).toBlocking().first();
        int id = placeWidget();

        WidgetDataJobService service = Robolectric.buildService(WidgetDataJobService.class).create().get();
        Intent work = new Intent();
        work.putExtra(WidgetDataJobService.WIDGET_ID, id);
        work.putExtra(WidgetDataJobService.WIDGET_TYPE, 1);
        // The work runs on its own thread so the test thread stays free to idle the main looper;
        // assertTrue fails if the thread is still alive after settle's 5 s.
        Thread worker = new Thread(() -> service.onHandleWork(work));
        worker.start();
        assertTrue(settle(() -> !worker.isAlive()));
        // WidgetDataJobService.events is static and filled by onHandleWork; the one entry is the
        // session posted for tomorrow.
        assertEquals(1, WidgetDataJobService.events.size());

        Intent bind = new Intent(context, AgendaWidgetService.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        RemoteViewsService.RemoteViewsFactory factory = Robolectric.buildService(AgendaWidgetService.class, bind).create().get().onGetViewFactory(bind);
        // The factory's first row is applied into a throwaway FrameLayout to get a real view tree
        // whose texts can be read.
        View row = factory.getViewAt(0).apply(context, new FrameLayout(context));
        assertEquals(DateUtil.formatSlot(10.5f), ((TextView) row.findViewById(R.id.when)).getText().toString());
        assertEquals(DateUtil.formatDate(tomorrow.getTime()), ((TextView) row.findViewById(R.id.date)).getText().toString());
    }

    // Job: sessions loaded by the widget's background work keep their client: a row opens its session with the
    // client's name, and the work that the SMS alarm wakes (SalonWorkService) makes the client's reminder.
    @Test
    public void loadedSessionOpensWithItsClientAndGetsItsReminder() throws Exception {
        Master master = TsvcMaster.loginWithPhone("79160003701");
        // Two sessions today from hour 10, each with its own client saved on the server, so a row
        // has to carry the right client.
        TsvcMaster.session(master, TsvcMaster.client("Anna", "79161113701"), "1000");
        TsvcMaster.session(master, TsvcMaster.client("Boris", "79161113702"), "1500");
        int id = placeWidget();
        WidgetDataJobService service = Robolectric.buildService(WidgetDataJobService.class).create().get();
        Intent work = new Intent().putExtra(WidgetDataJobService.WIDGET_ID, id).putExtra(WidgetDataJobService.WIDGET_TYPE, 1);
        Thread worker = new Thread(() -> service.onHandleWork(work));
        worker.start();
        assertTrue(settle(() -> !worker.isAlive()));

        Intent bind = new Intent(context, AgendaWidgetService.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        RemoteViewsService.RemoteViewsFactory factory = Robolectric.buildService(AgendaWidgetService.class, bind).create().get().onGetViewFactory(bind);
        View row = factory.getViewAt(0).apply(context, new FrameLayout(context));
        // The first row's client, whichever of the two sessions comes first; the later checks
        // compare against this text rather than a fixed name.
        String client = ((TextView) row.findViewById(R.id.who)).getText().toString();
        // The row's tap opens the intent that the row's fill-in carries.
        Intent open = AgendaWidgetService.createEventIntent(context, ((ru.dalvetix.model.Event) WidgetDataJobService.events.get(0)).id);
        SessionActivity session = Robolectric.buildActivity(SessionActivity.class, open).setup().get();
        // Waits up to 5 s for the client-name view, since the screen may fill it in only after its
        // loading runs on the looper.
        settle(() -> session.findViewById(R.id.view_session_client_name) != null);
        assertEquals(client, ((TextView) session.findViewById(R.id.view_session_client_name)).getText().toString());

        SmsSetting setting = new SmsSetting();
        setting.period = 24;
        setting.setEnabled(true);
        setting.is_send_whatsapp_by_android = ChannelStatus.enabled;
        // An enabled 24-hour setting with the WhatsApp-by-Android channel on is added to the
        // current master's settings, so the reminder work has a channel to make the client's
        // reminder for.
        GlobalData.getInstance().getMaster().getSmsSettings().add(setting);
        SalonWorkService reminders = Robolectric.buildService(SalonWorkService.class).create().get();
        Thread remind = new Thread(() -> reminders.onHandleWork(new Intent()));
        remind.start();
        assertTrue(settle(() -> !remind.isAlive()));
        // ActiveAndroid query for the stored reminder of the opened session, keyed by the intent's
        // event_id extra (0 when absent); executeSingle gives the first match.
        ReminderNotification reminder = new Select().from(ReminderNotification.class)
                .where("EventId = ?", open.getIntExtra("event_id", 0)).executeSingle();
        assertEquals(client, reminder.customerName);
    }
}
