package app.schedule;

import static org.junit.Assert.assertEquals;

import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.api.callbacks.CustomerApi;
import ru.dalvetix.client.R;
import ru.dalvetix.model.WeekDay;
import ru.dalvetix.model.WorkSlots;
import testing.AppTest;
import testing.TsvcMaster;
import utils.AppUtils;

public class ScheduleSettingsActivityTest extends AppTest {
    // Job: the working hours screen shows each weekday's hours and the days off.
    @Test
    public void weekShowsWorkingHoursAndDaysOff() throws Exception {
        TsvcMaster.login("week-hours@salon.test");
        WorkSlots week = new WorkSlots();
        for (int day = 1; day <= 7; day++) {
            week.getDaySlots(day).add(day == Calendar.SUNDAY ? new WeekDay(0, 0) : new WeekDay(36, 72));
        }
        TsvcMaster.<WorkSlots>ok(cb -> CustomerApi.getInstance().saveWorkSlots(week, cb));
        ScheduleSettingsActivity screen = Robolectric.buildActivity(ScheduleSettingsActivity.class).setup().get();
        settle();
        LinearLayout rows = screen.findViewById(R.id.regular_schedule_container);
        assertEquals(7, rows.getChildCount());
        int sunday = (Calendar.SUNDAY - Calendar.getInstance().getFirstDayOfWeek() + 7) % 7;
        int monday = (Calendar.MONDAY - Calendar.getInstance().getFirstDayOfWeek() + 7) % 7;
        assertEquals(AppUtils.formatHours(9f) + " - " + AppUtils.formatHours(18f),
                ((TextView) rows.getChildAt(monday).findViewById(com.facebook.R.id.time)).getText().toString());
        assertEquals(screen.getString(R.string.day_off),
                ((TextView) rows.getChildAt(sunday).findViewById(com.facebook.R.id.time)).getText().toString());
    }
}
