/*
 * Robolectric test that the calendar's week view shows a session the phone never loaded itself.
 * The session is posted to the server directly through the API. The calendar is then opened from
 * the main screen and switched to the week. The row helper finds a visible TextView whose text
 * starts with a given prefix.
 */
package ru.dalvetix.screens;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;

import app.api.ApiProvider;
import app.api.callbacks.CustomerApi;
import app.ui4.CalendarFragment;
import ru.dalvetix.client.R;
import testing.AppTest;
import testing.TsvcMaster;
import testing.Views;

public class CalendarSectionTest extends AppTest {
    private static View row(View view, String text) {
        return Views.find(view, v -> v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().startsWith(text));
    }

    // Job: the calendar, opened from the main screen's drawer, shows in its week a session that the phone has not
    // loaded yet (booked elsewhere): the week asks the server for its sessions.
    @Test
    public void weekShowsSessionsBookedElsewhere() throws Exception {
        TsvcMaster.login("calendar-week@tpay.test");
        TsvcMaster.finishRegistration();
        MainActivity main = MainActivityTest.launch();
        JsonObject event = new JsonObject();
        // Today's date at midnight, with its zone offset, in the server's ISO format; slots 10.5
        // to 11.5 are expected to appear as the row starting "10:30".
        event.addProperty("date", new SimpleDateFormat("yyyy-MM-dd'T'00:00:00.000XXX", Locale.US).format(new Date()));
        event.addProperty("start_slot", 10.5);
        event.addProperty("end_slot", 11.5);
        JsonObject body = new JsonObject();
        body.add("event", event);
        // toBlocking().first() waits for the server's answer, so the session exists before the
        // calendar opens.
        ApiProvider.getApi().postEventCustomer(CustomerApi.getInstance().getSessionKey(), body).toBlocking().first();

        CalendarFragment calendar = (CalendarFragment) MainActivityTest.open(main, R.string.title_calendar);
        calendar.binding.weekButton.performClick();
        // settle polls until the week has fetched its sessions and the 10:30 row is shown.
        assertTrue(settle(() -> row(calendar.weekFragment.getView(), "10:30") != null));
    }
}
