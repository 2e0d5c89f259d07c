/*
 * Checks that the month, small and week widgets show sessions made through TsvcMaster once their
 * background work has run. Each test makes two sessions with twoSessions and places a widget
 * through the shadow AppWidgetManager. It then runs WidgetDataJobService with refresh and reads
 * the views the host now holds, or, for the week widget, the rows of WeekWidgetService's factory.
 * The sessions must exist before refresh, and refresh must end before any view is read.
 */
package widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAppWidgetManager;

import app.widget.WeekWidgetProvider;
import app.widget.WeekWidgetService;
import app.zennelor.ZenneLorProvider;
import ru.dalvetix.client.R;
import ru.dalvetix.model.Master;
import ru.dalvetix.screens.MainActivity;
import ru.dalvetix.screens.SessionActivity;
import smallwidget.SmallWidgetProvider;
import testing.AppTest;
import testing.TsvcMaster;
import testing.Views;

/** The month, small and week widgets as the home screen places them, refreshed by their background work. */
public class HomeWidgetsTest extends AppTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Robolectric's shadow of the manager: createWidget places a provider's widget with a layout
     * and returns its id, and getViewFor gives the views last pushed for that id.
     */
    private final ShadowAppWidgetManager host = Shadows.shadowOf(AppWidgetManager.getInstance(context));

    /** Two sessions of today at 10:00, with Anna and Boris. */
    private static void twoSessions(String phone) throws Exception {
        // Anna's session is made first, with "1000", and Boris's second, with "1500"; the small
        // test expects Anna as the next session, and the week test expects Boris in the second
        // row.
        Master master = TsvcMaster.loginWithPhone(phone);
        TsvcMaster.session(master, TsvcMaster.client("Anna", "79161112201"), "1000");
        TsvcMaster.session(master, TsvcMaster.client("Boris", "79161112202"), "1500");
    }

    /** Runs the widget's background work (WidgetDataJobService) as the provider's update enqueues it. */
    private static void refresh(int id, int type) throws Exception {
        WidgetDataJobService service = Robolectric.buildService(WidgetDataJobService.class).create().get();
        Intent work = new Intent().putExtra(WidgetDataJobService.WIDGET_ID, id).putExtra(WidgetDataJobService.WIDGET_TYPE, type);
        // The work runs on its own thread with the extras the provider's update would send.
        // settle, from AppTest, polls for the thread's end, and assertTrue fails the test when it
        // reports the thread still alive.
        Thread worker = new Thread(() -> service.onHandleWork(work));
        worker.start();
        assertTrue(settle(() -> !worker.isAlive()));
    }

    // Job: the month widget marks today's two sessions and a day opens the main screen on that day.
    @Test
    public void monthWidgetMarksSessionsOfTheDay() throws Exception {
        twoSessions("79160003301");
        int id = host.createWidget(ZenneLorProvider.class, R.layout.appwidget_month);
        refresh(id, 4);
        View view = host.getViewFor(id);
        assertEquals(context.getString(R.string.btn_month), ((TextView) view.findViewById(R.id.day_of_week)).getText().toString());
        // Views.withText finds the view whose text is two mark characters, one for each of the
        // day's sessions; null means the day was not marked.
        View marks = Views.withText(view, "\u2b24\u2b24");
        assertNotNull(marks);
        marks.performClick();
        // getNextStartedActivity gives the first intent the application was asked to start, so
        // started is non-null only if the click started an activity.
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        Calendar day = Calendar.getInstance();
        // A missing extra reads as 0, which dayOf turns into the epoch's day, so the check passes
        // only when the intent carries a time on today's day of the year.
        assertEquals(day.get(Calendar.DAY_OF_YEAR), dayOf(started.getLongExtra("EXTRA_START_WITH_DAY", 0)));
    }

    /**
     * Gives the day of the year (1 to 366) of a time in the default zone; the year is dropped.
     */
    private static int dayOf(long millis) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(millis);
        return day.get(Calendar.DAY_OF_YEAR);
    }

    // Job: the small widget shows the next session, and its header opens that session.
    @Test
    public void smallWidgetShowsNextSession() throws Exception {
        twoSessions("79160003302");
        int id = host.createWidget(SmallWidgetProvider.class, R.layout.appwidget_small);
        refresh(id, 2);
        View view = host.getViewFor(id);
        assertEquals("Anna", ((TextView) view.findViewById(R.id.who)).getText().toString());
        view.findViewById(R.id.header).performClick();
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SessionActivity.class.getName(), started.getComponent().getClassName());
    }

    // Job: the week widget lists the week's sessions, one row each.
    @Test
    public void weekWidgetListsSessions() throws Exception {
        twoSessions("79160003303");
        int id = host.createWidget(WeekWidgetProvider.class, R.layout.appwidget_week);
        refresh(id, 3);
        Intent bind = new Intent(context, WeekWidgetService.class).putExtra("appWidgetId", id);
        // The service is built and created with the same intent it is bound with, and its factory
        // supplies the list's rows; appWidgetId picks the widget refreshed above.
        RemoteViewsService.RemoteViewsFactory factory = Robolectric.buildService(WeekWidgetService.class, bind).create().get().onGetViewFactory(bind);
        assertEquals(2, factory.getCount());
        // getViewAt gives RemoteViews, which apply inflates under a throwaway FrameLayout so the
        // row's TextView can be read.
        View second = factory.getViewAt(1).apply(context, new FrameLayout(context));
        assertEquals("Boris", ((TextView) second.findViewById(R.id.who)).getText().toString());
    }
}
