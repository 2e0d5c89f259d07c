package holidays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static testing.CalendarCells.dayCell;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.squareup.timessquare.CalendarPickerView;

import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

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

    // Job: long-press a day and make it a day off from its menu: the server holds it, and the calendar shows it
    // beside the days off already picked.
    @Test
    public void dayMenuMakesTheDayADayOff() throws Exception {
        TsvcMaster.login("holiday-menu@salon.test");
        TsvcMaster.saveWeek(36, 72);
        HolidaysActivity screen = Robolectric.buildActivity(HolidaysActivity.class).setup().get();
        settle();
        CalendarPickerView calendar = screen.findViewById(R.id.calendar);
        Calendar today = Calendar.getInstance();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        dayCell(calendar, tomorrow).performClick();
        settle();
        assertTrue(isHoliday(tomorrow.getTime()));

        dayCell(calendar, today).performLongClick();
        assertTrue(settle(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog));
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.set_dayoff), menu.getListView().getAdapter().getItem(0).toString());
        menu.getListView().performItemClick(null, 0, 0);
        assertTrue(settle(() -> ((TextView) dayCell(calendar, today)).getCurrentTextColor() == Color.WHITE));
        assertTrue(isHoliday(today.getTime()));
        assertEquals(Color.WHITE, ((TextView) dayCell(calendar, tomorrow)).getCurrentTextColor());
    }
}
