/*
 * Places a week widget through Robolectric's widget manager shadow, then checks the header label,
 * the date range it shows and that a click on its header opens the main screen. The expected range
 * is worked out in the test with AppUtils.formatDate, from today to six days on.
 */
package app.widget;

import static org.junit.Assert.assertEquals;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAppWidgetManager;

import ru.dalvetix.client.R;
import ru.dalvetix.screens.MainActivity;
import testing.AppTest;
import testing.TsvcMaster;
import utils.AppUtils;

public class WeekWidgetProviderTest extends AppTest {
    // Job: the placed week widget shows the coming week's dates and opens the main screen.
    @Test
    public void placedWeekWidgetShowsTheWeekAndOpensMainScreen() throws Exception {
        TsvcMaster.login("week-widget@salon.test");
        Context context = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager host = Shadows.shadowOf(AppWidgetManager.getInstance(context));
        // createWidget gives the new widget's id, and getViewFor gives the view the provider built
        // for it.
        View view = host.getViewFor(host.createWidget(WeekWidgetProvider.class, R.layout.appwidget_week));
        Calendar end = Calendar.getInstance();
        // Adding 6 days gives a seven-day span counting today: started on a Monday, it ends on the
        // following Sunday.
        end.add(Calendar.DATE, 6);
        assertEquals(context.getString(R.string.btn_week), ((TextView) view.findViewById(R.id.day_of_week)).getText().toString());
        assertEquals(AppUtils.formatDate(Calendar.getInstance().getTime()) + " - " + AppUtils.formatDate(end.getTime()),
                ((TextView) view.findViewById(R.id.date)).getText().toString());
        view.findViewById(R.id.header).performClick();
        // The header's click is expected to start the next activity seen by the application.
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
    }
}
