package holidays;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static testing.CalendarCells.dayCell;

import android.view.View;

import com.squareup.timessquare.CalendarPickerView;

import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.api.callbacks.CustomerApi;
import ru.dalvetix.client.R;
import ru.dalvetix.model.Dayoffs;
import ru.dalvetix.screens.schedule.HolidaysActivity;
import testing.TsvcMaster;
import testing.AppTest;
import utils.AppUtils;

public class HolidaysFragmentTest extends AppTest {
    private static boolean isHoliday(Date day) throws Exception {
        String date = AppUtils.formatDate(day);
        return TsvcMaster.<Dayoffs>ok(cb -> CustomerApi.getInstance().getHolidays(date, date, cb)).isDayOff(day);
    }

    // Job: add and remove a day off by tapping it in the holidays calendar.
    @Test
    public void tappingADayAddsThenRemovesTheDayOff() throws Exception {
        TsvcMaster.login("holiday-tap@salon.test");
        HolidaysActivity screen = Robolectric.buildActivity(HolidaysActivity.class).setup().get();
        settle();
        CalendarPickerView calendar = screen.findViewById(R.id.calendar);
        Calendar today = Calendar.getInstance();
        View cell = dayCell(calendar, today);
        assertNotNull(cell);
        cell.performClick();
        settle();
        assertTrue(isHoliday(today.getTime()));

        dayCell(calendar, today).performClick();
        settle();
        assertFalse(isHoliday(today.getTime()));
    }

    // A day that the weekly schedule makes a day off, with no hours of its own, cannot be picked.
    @Test
    public void dayOffByTheWeeklyScheduleCannotBePicked() throws Exception {
        TsvcMaster.login("holiday-weekly@salon.test");
        TsvcMaster.saveWeek(0, 0);
        HolidaysActivity screen = Robolectric.buildActivity(HolidaysActivity.class).setup().get();
        settle();
        Calendar today = Calendar.getInstance();
        dayCell(screen.findViewById(R.id.calendar), today).performClick();
        settle();
        assertFalse(isHoliday(today.getTime()));
    }
}
