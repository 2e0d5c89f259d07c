/*
 * Checks picking a day in the month calendar. The test logs in and opens MonthActivity with -1 for
 * the contact and event ids and a duration of 1.0. It finds today's cell through
 * CalendarCells.dayCell and clicks it. It then expects the screen to finish with RESULT_OK and
 * GlobalData's selected date to fall on today.
 */
package ru.dalvetix.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static testing.CalendarCells.dayCell;

import android.app.Activity;
import android.content.Intent;
import android.view.View;


import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import ru.dalvetix.client.R;
import ru.dalvetix.model.GlobalData;
import testing.AppTest;
import testing.TsvcMaster;

public class MonthActivityTest extends AppTest {
    // Job: browse the calendar by month and pick the day for a session's time.
    @Test
    public void pickedDayBecomesTheSelectedDate() throws Exception {
        TsvcMaster.login("month@salon.test");
        // The -1 ids mean the screen is opened with no existing contact or event.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MonthActivity.class)
                .putExtra("contact_id", -1).putExtra("duration", 1.0f).putExtra("event_id", -1);
        MonthActivity screen = Robolectric.buildActivity(MonthActivity.class, intent).setup().get();
        settle();
        Calendar today = Calendar.getInstance();
        // The cell is found by matching today's date in the calendar view; the assertion right
        // after makes a missing cell fail fast.
        View cell = dayCell(screen.findViewById(R.id.calendar), today);
        assertNotNull(cell);
        cell.performClick();
        settle();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(screen).getResultCode());
        Calendar selected = Calendar.getInstance();
        selected.setTime(GlobalData.getInstance().getSelectedDate());
        // Only the day of the year is compared, so the hour stored in the selected date does not
        // matter.
        assertEquals(today.get(Calendar.DAY_OF_YEAR), selected.get(Calendar.DAY_OF_YEAR));
    }
}
