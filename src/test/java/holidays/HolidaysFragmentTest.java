/*
 * Tests the master's days-off calendar against the test backend. Each check of a day off asks the
 * server for a one-day range rather than trusting the calendar's look, so the UI and the stored
 * state are tested separately. Days are reached through calendar cells: a tap toggles a day off,
 * and a long tap opens a menu whose item is picked by its string resource. That menu also leads to
 * per-day hours and closed times. Those screens are built from the intents the calendar starts,
 * and their saved result is read back through the schedule call for the logged-in master.
 */
package holidays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static testing.CalendarCells.dayCell;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import java.util.ArrayList;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import ru.dalvetix.model.ScheduleSlots;
import ru.dalvetix.screens.schedule.AvailableSlotsSelectionActivity;
import ru.dalvetix.screens.schedule.EditFlexScheduleActivity;

import com.squareup.timessquare.CalendarPickerView;

import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.api.callbacks.CustomerApi;
import ru.dalvetix.client.R;
import ru.dalvetix.screens.OperationTimeChooseActivity;
import ru.dalvetix.screens.OperationTimeChooseActivityTest;
import ru.dalvetix.model.Dayoffs;
import ru.dalvetix.screens.schedule.HolidaysActivity;
import testing.TsvcMaster;
import testing.AppTest;
import utils.AppUtils;

public class HolidaysFragmentTest extends AppTest {
    /**
     * The day is formatted once and sent as both range ends, so exactly one day is asked for and
     * the Dayoffs reply decides it.
     */
    private static boolean isHoliday(Date day) throws Exception {
        String date = AppUtils.formatDate(day);
        return TsvcMaster.<Dayoffs>ok(cb -> CustomerApi.getInstance().getHolidays(date, date, cb)).isDayOff(day);
    }

    /** The days-off calendar, opened from the week's hours (settings in the main screen's drawer), from..to saved every day. */
    private static HolidaysActivity open(String login, int from, int to) throws Exception {
        OperationTimeChooseActivity week = OperationTimeChooseActivityTest.open(login, from, to);
        // The days-off button must open the holidays screen, and that intent is checked before the
        // screen is built from it.
        week.findViewById(R.id.set_holidays).performClick();
        Intent opened = Shadows.shadowOf(week).getNextStartedActivity();
        assertEquals(HolidaysActivity.class.getName(), opened.getComponent().getClassName());
        HolidaysActivity screen = Robolectric.buildActivity(HolidaysActivity.class, opened).setup().get();
        settle();
        return screen;
    }

    // Job: add and remove a day off by tapping it in the holidays calendar.
    @Test
    public void tappingADayAddsThenRemovesTheDayOff() throws Exception {
        HolidaysActivity screen = open("holiday-tap@salon.test", 36, 72);
        CalendarPickerView calendar = screen.findViewById(R.id.calendar);
        Calendar today = Calendar.getInstance();
        View cell = dayCell(calendar, today);
        assertNotNull(cell);
        // The first tap makes today a day off on the server, and the second tap on the same cell
        // removes it.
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
        // A week saved with zero for both bounds leaves no working hours, so every day is a day
        // off by the schedule.
        TsvcMaster.saveWeek(0, 0);
        // The screen is built with no intent, straight after the empty week is saved.
        HolidaysActivity screen = Robolectric.buildActivity(HolidaysActivity.class).setup().get();
        settle();
        Calendar today = Calendar.getInstance();
        dayCell(screen.findViewById(R.id.calendar), today).performClick();
        settle();
        // A day that is already off by the schedule stays out of the day-off list when tapped.
        assertFalse(isHoliday(today.getTime()));
    }

    /** The day's menu, opened by a long tap on its cell: the item with the title is picked. */
    private static void pickFromDayMenu(HolidaysActivity screen, Calendar day, int title) throws Exception {
        dayCell(screen.findViewById(R.id.calendar), day).performLongClick();
        // The latest dialog is used and must be showing, so a dialog left over from an earlier
        // long tap is not taken by mistake.
        settle(() -> ShadowAlertDialog.getLatestDialog() != null && ShadowAlertDialog.getLatestDialog().isShowing());
        AlertDialog menu = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ListView items = menu.getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            // Items are matched by the text their adapter returns against the resource string, so
            // a renamed string fails here with its text.
            if (screen.getString(title).equals(items.getAdapter().getItem(i).toString())) {
                // A fresh row view is built for the click at position i, which is passed as both
                // the position and the id.
                items.performItemClick(items.getAdapter().getView(i, null, items), i, i);
                settle();
                return;
            }
        }
        throw new AssertionError("no menu item " + screen.getString(title));
    }

    /**
     * The schedule is fetched for the single day and the master in GlobalData, and the first entry
     * is taken. An empty reply throws instead of returning null.
     */
    private static ScheduleSlots savedDay(Date day) throws Exception {
        int master = ru.dalvetix.model.GlobalData.getInstance().getMaster().id;
        ArrayList<ScheduleSlots> days = TsvcMaster.<ArrayList<ScheduleSlots>>ok(cb -> CustomerApi.getInstance()
                .getSchedule(day, day, master, false, cb));
        return days.get(0);
    }

    // Job: a day's own hours from its menu ("adjust"), then one of its times closed for booking ("available time").
    @Test
    public void adjustsADaysHoursThenClosesOneTime() throws Exception {
        HolidaysActivity screen = open("holiday-adjust@salon.test", 36, 72);
        // The day is set to the start of tomorrow so that the cell lookup and the saved schedule
        // refer to the same calendar day.
        Calendar day = AppUtils.startOfDay(Calendar.getInstance());
        day.add(Calendar.DAY_OF_MONTH, 1);
        pickFromDayMenu(screen, day, R.string.adjust_schedule);
        ShadowActivity.IntentForResult edit = Shadows.shadowOf(screen).getNextStartedActivityForResult();
        EditFlexScheduleActivity hours = Robolectric.buildActivity(EditFlexScheduleActivity.class, edit.intent).setup().get();
        ((NumberPicker) hours.findViewById(R.id.start)).setValue(40);
        ((NumberPicker) hours.findViewById(R.id.end)).setValue(48);
        hours.findViewById(R.id.save).performClick();
        // The save runs asynchronously, so the server is read only once the hours screen is
        // finishing.
        settle(hours::isFinishing);
        assertEquals(40, (int) savedDay(day.getTime()).work_slots.get(0));
        assertEquals(8, savedDay(day.getTime()).work_slots.size());

        pickFromDayMenu(screen, day, R.string.available_time);
        Intent opened = Shadows.shadowOf(screen).getNextStartedActivity();
        AvailableSlotsSelectionActivity times = Robolectric.buildActivity(AvailableSlotsSelectionActivity.class, opened).setup().get();
        ListView list = times.findViewById(R.id.list);
        // The available-time list shows one row for each of the eight work slots.
        assertEquals(8, list.getAdapter().getCount());
        // Row 1 is the second slot, 40 + 1 = 41, which is then expected first among the closed
        // slots.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        times.findViewById(R.id.save).performClick();
        settle(times::isFinishing);
        assertEquals(41, (int) savedDay(day.getTime()).closed_slots.get(0));
    }

    // Job: long-press a day and make it a day off from its menu: the server holds it, and the calendar shows it
    // beside the days off already picked.
    @Test
    public void dayMenuMakesTheDayADayOff() throws Exception {
        HolidaysActivity screen = open("holiday-menu@salon.test", 36, 72);
        CalendarPickerView calendar = screen.findViewById(R.id.calendar);
        Calendar today = Calendar.getInstance();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        // Tomorrow is made a day off by a plain tap first, so the test can check that it keeps its
        // look after today changes.
        dayCell(calendar, tomorrow).performClick();
        settle();
        assertTrue(isHoliday(tomorrow.getTime()));

        pickFromDayMenu(screen, today, R.string.set_dayoff);
        // A day off is drawn with white text, and the wait ends once today's cell shows it after
        // the menu pick.
        assertTrue(settle(() -> ((TextView) dayCell(calendar, today)).getCurrentTextColor() == Color.WHITE));
        assertTrue(isHoliday(today.getTime()));
        assertEquals(Color.WHITE, ((TextView) dayCell(calendar, tomorrow)).getCurrentTextColor());
    }
}
