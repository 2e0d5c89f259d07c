package ru.dalvetix.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.timessquare.CalendarPickerView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import ru.dalvetix.client.R;
import ru.dalvetix.model.GlobalData;
import testing.MasterAppTest;

public class MonthActivityTest extends MasterAppTest {
    private static View dayCell(CalendarPickerView calendar, Calendar day) {
        String month = new SimpleDateFormat("LLLL yyyy", calendar.j).format(day.getTime());
        for (int i = 0; i < calendar.getChildCount(); i++) {
            ViewGroup monthView = (ViewGroup) calendar.getChildAt(i);
            if (!month.equals(((TextView) monthView.getChildAt(0)).getText().toString())) {
                continue;
            }
            for (int w = 2; w < monthView.getChildCount(); w++) {
                ViewGroup week = (ViewGroup) monthView.getChildAt(w);
                for (int d = 0; d < week.getChildCount(); d++) {
                    String text = ((TextView) week.getChildAt(d)).getText().toString();
                    if (text.split("\n")[0].equals(String.valueOf(day.get(Calendar.DAY_OF_MONTH)))) {
                        return week.getChildAt(d);
                    }
                }
            }
        }
        return null;
    }

    // Job: browse the calendar by month and pick the day for a session's time.
    @Test
    public void pickedDayBecomesTheSelectedDate() throws Exception {
        loginMaster();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MonthActivity.class)
                .putExtra("contact_id", -1).putExtra("duration", 1.0f).putExtra("event_id", -1);
        MonthActivity screen = Robolectric.buildActivity(MonthActivity.class, intent).setup().get();
        settle();
        Calendar today = Calendar.getInstance();
        View cell = dayCell(screen.findViewById(R.id.calendar), today);
        assertNotNull(cell);
        cell.performClick();
        settle();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(screen).getResultCode());
        Calendar selected = Calendar.getInstance();
        selected.setTime(GlobalData.getInstance().getSelectedDate());
        assertEquals(today.get(Calendar.DAY_OF_YEAR), selected.get(Calendar.DAY_OF_YEAR));
    }
}
