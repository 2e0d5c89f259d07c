/*
 * Robolectric tests of the day schedule editor, DayScheduleActivity, as the schedule settings
 * screen opens it. Each test logs in a new test master, saves a week, builds the settings screen,
 * and clicks a weekday row or a calendar date. It then builds the editor from the intent that
 * click recorded, drives its switches, interval picker or slot views, and saves. Where the week
 * view is checked, the result is handed back to the settings screen with receiveResult, because
 * Robolectric does not run the started screen. Times are counted in quarter hours from midnight,
 * so 36 to 72 is 9:00 to 18:00; the break assertion, where 52 to 56 is shown as 13 to 14, bears
 * this out.
 */
package app.dialog2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import app.api.callbacks.CustomerApi;
import app.calendar.CalendarDay;
import app.calendar.DateView;
import com.shuhart.materialcalendarview.MaterialCalendarView;
import app.schedule.ScheduleSettingsActivity;
import ru.dalvetix.client.R;
import ru.dalvetix.model.Dayoffs;
import ru.dalvetix.model.FixedSlots;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.WorkSlots;
import testing.AppTest;
import testing.TsvcMaster;
import utils.AppUtils;
import ru.eldenex.screens.reports.filter.DBEmployeeSelectionActivity;
import ru.eldenex.screens.calendar.fragments.dialogs.FlexScheduleHintActivity;

/**
 * Inherits settle and call from AppTest; settle is used after each action that starts asynchronous
 * work so that assertions see the finished state.
 */
public class DayScheduleActivityTest extends AppTest {

    /**
     * The login name includes System.nanoTime, so each test gets a new account and no schedule
     * carries over from another test; the saved week is 9:00 to 18:00 in quarter hours.
     */
    private static ScheduleSettingsActivity openWeekNineToSix() throws Exception {
        TsvcMaster.login("day" + System.nanoTime() + "@salon.test");
        TsvcMaster.saveWeek(36, 72);
        ScheduleSettingsActivity screen = Robolectric.buildActivity(ScheduleSettingsActivity.class).setup().get();
        settle();
        return screen;
    }

    /**
     * Turns a Calendar weekday into its row in the week container, which begins at the locale's
     * first day; adding 7 keeps the value non-negative. With Monday first, MONDAY (2) gives 0 and
     * SUNDAY (1) gives (1 - 2 + 7) % 7 = 6; with Sunday first, MONDAY gives 1.
     */
    private static int row(int dayOfWeek) {
        return (dayOfWeek - Calendar.getInstance().getFirstDayOfWeek() + 7) % 7;
    }

    // Job: set the working schedule: a weekday gets a lunch break, which is saved and shown in the week.
    @Test
    public void weekdayBreakIsSavedAndShown() throws Exception {
        ScheduleSettingsActivity screen = openWeekNineToSix();
        LinearLayout rows = screen.findViewById(R.id.regular_schedule_container);
        rows.getChildAt(row(Calendar.MONDAY)).performClick();
        ShadowActivity.IntentForResult request = Shadows.shadowOf(screen).getNextStartedActivityForResult();
        // Pins the request code that weekday rows start the editor with; the same request is
        // answered later through receiveResult.
        assertEquals(8383, request.requestCode);
        DayScheduleActivity day = Robolectric.buildActivity(DayScheduleActivity.class, request.intent).setup().get();
        // The break switch is turned on before its time is clicked, so the picker that opens sets
        // the break.
        day.getBinding().breakSwitch.performClick();
        day.getBinding().customBreakTime.performClick();
        settle();
        // The picker is a fragment, so it is found only after settle has let the fragment
        // transaction run.
        IntervalPickerDialog picker = picker(day);
        // 52 and 56 are 13:00 and 14:00 in quarter hours; settle runs after each selection so the
        // spinner's listener has handled it before the next step.
        picker.startPicker.setSelection(picker.startValues.indexOf(52));
        settle();
        picker.endPicker.setSelection(picker.endValues.indexOf(56));
        settle();
        picker.saveButton.performClick();
        day.getBinding().saveButton.performClick();
        // Saving goes through the API, so the test waits until the editor finishes before reading
        // its result code.
        settle(day::isFinishing);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(day).getResultCode());

        // Delivers the editor's result to the settings screen, which then redraws the week with
        // the new break.
        Shadows.shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, null);
        settle();
        TextView breakTime = rows.getChildAt(row(Calendar.MONDAY)).findViewById(R.id.break_time);
        assertEquals(AppUtils.formatHours(13f) + " - " + AppUtils.formatHours(14f), breakTime.getText().toString());
        WorkSlots saved = AppTest.<WorkSlots>call(cb -> CustomerApi.getInstance().getWorkSlots(cb));
        // A break splits Monday into two intervals, 36 to 52 and 56 to 72, so the first ends and
        // the second starts at the break's bounds.
        assertEquals(2, saved.mon.size());
        assertEquals(52, saved.mon.get(0).end);
        assertEquals(56, saved.mon.get(1).start);
    }

    /** The day's cell in a month calendar on screen, or null. */
    public static DateView dayView(MaterialCalendarView calendar, CalendarDay day) {
        // The calendar's first two children are skipped; each later child is read as a row of
        // DateView cells and compared by equals with the wanted day. When the day is not shown the
        // method returns null, and the callers here then fail on performClick.
        for (int row = 2; row < calendar.getChildCount(); row++) {
            LinearLayout week = (LinearLayout) calendar.getChildAt(row);
            for (int d = 0; d < week.getChildCount(); d++) {
                DateView cell = (DateView) week.getChildAt(d);
                if (day.equals(cell.getDate())) {
                    return cell;
                }
            }
        }
        return null;
    }

    // The flexible schedule: a date made a day off in its editor is saved as a holiday and shown as a day off.
    @Test
    public void dateMadeDayOffBecomesAHoliday() throws Exception {
        ScheduleSettingsActivity screen = openWeekNineToSix();
        MaterialCalendarView calendar = screen.findViewById(R.id.calendarView);
        CalendarDay today = new CalendarDay(Calendar.getInstance());
        // Clicking today's cell lists that one date in the flexible schedule container, which the
        // next assertion checks.
        dayView(calendar, today).performClick();
        LinearLayout dates = screen.findViewById(R.id.flex_schedule_container);
        assertEquals(1, dates.getChildCount());
        dates.getChildAt(0).performClick();
        ShadowActivity.IntentForResult request = Shadows.shadowOf(screen).getNextStartedActivityForResult();
        // Dates in the flexible schedule open the editor with a different request code from
        // weekday rows.
        assertEquals(9843, request.requestCode);
        DayScheduleActivity day = Robolectric.buildActivity(DayScheduleActivity.class, request.intent).setup().get();
        settle();
        // Switching the work day off replaces the time label with the day-off text instead of
        // hours.
        day.getBinding().workDaySwitch.performClick();
        assertEquals(day.getString(R.string.dayoff), day.getBinding().customWorkTime.getText().toString());
        day.getBinding().saveButton.performClick();
        settle(day::isFinishing);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(day).getResultCode());

        Shadows.shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, null);
        settle();
        // The date is clicked again so that the container is rebuilt from the reloaded holidays.
        dayView(calendar, today).performClick();
        assertEquals(View.VISIBLE, dates.getChildAt(0).findViewById(R.id.dayoff).getVisibility());
        // The same date is used as both ends of the holiday range, so only today is read back.
        String date = AppUtils.formatDate(today.toDate());
        Dayoffs holidays = AppTest.<Dayoffs>call(cb -> CustomerApi.getInstance().getHolidays(date, date, cb));
        assertEquals(true, holidays.isDayOff(today.toDate()));
    }

    // Fixed booking times: a slot closed in a weekday's editor leaves that day's booking times and shows closed again.
    @Test
    public void closedSlotLeavesTheWeekdaysBookingTimes() throws Exception {
        ScheduleSettingsActivity screen = openWeekNineToSix();
        LinearLayout rows = screen.findViewById(R.id.regular_schedule_container);
        rows.getChildAt(row(Calendar.MONDAY)).performClick();
        ShadowActivity.IntentForResult request = Shadows.shadowOf(screen).getNextStartedActivityForResult();
        DayScheduleActivity day = Robolectric.buildActivity(DayScheduleActivity.class, request.intent).setup().get();
        // The morning slots load asynchronously; more than one child means the list has been
        // built.
        settle(() -> day.getBinding().morningSlots.getChildCount() > 1);
        View nine = day.getBinding().morningSlots.getChildAt(0);
        // The first morning slot is 36, that is 9:00, the start of the saved week.
        assertEquals(AppUtils.formatTime(36), ((TextView) nine).getText().toString());
        // A click toggles a selected slot off, which is what closing a slot means here.
        nine.performClick();
        assertFalse(nine.isSelected());
        day.getBinding().saveButton.performClick();
        settle(day::isFinishing);
        FixedSlots fixed = AppTest.<FixedSlots>call(cb -> CustomerApi.getInstance().getMasterFixedSlots(cb));
        // Fixed slots come back as hours in floats: 9f is slot 36 and 9.25f is slot 37, so only
        // the clicked slot is gone.
        assertFalse(fixed.mon.contains(9f));
        assertTrue(fixed.mon.contains(9.25f));

        Shadows.shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, null);
        settle();
        // Reopening the editor after the result checks that the closed slot is loaded from the
        // saved data and not kept in the old editor.
        rows.getChildAt(row(Calendar.MONDAY)).performClick();
        DayScheduleActivity again = Robolectric.buildActivity(DayScheduleActivity.class,
                Shadows.shadowOf(screen).getNextStartedActivityForResult().intent).setup().get();
        settle(() -> again.getBinding().morningSlots.getChildCount() > 1);
        assertFalse(again.getBinding().morningSlots.getChildAt(0).isSelected());
        assertTrue(again.getBinding().morningSlots.getChildAt(1).isSelected());
    }

    // Fixed booking times: a slot closed and opened again in a weekday's editor leaves the booking times as they were.
    @Test
    public void reopenedSlotLeavesTheBookingTimesAsTheyWere() throws Exception {
        ScheduleSettingsActivity screen = openWeekNineToSix();
        // Monday's booking times are captured after the week is saved, as the baseline for the
        // later comparison.
        List<Float> before = AppTest.<FixedSlots>call(cb -> CustomerApi.getInstance().getMasterFixedSlots(cb)).mon;
        DayScheduleActivity day = openMonday(screen);
        settle(() -> day.getBinding().morningSlots.getChildCount() > 1);
        View nine = day.getBinding().morningSlots.getChildAt(0);
        // Two clicks close the slot and open it again; the assertion below checks that it ends up
        // selected.
        nine.performClick();
        nine.performClick();
        assertTrue(nine.isSelected());
        day.getBinding().saveButton.performClick();
        settle(day::isFinishing);
        FixedSlots fixed = AppTest.<FixedSlots>call(cb -> CustomerApi.getInstance().getMasterFixedSlots(cb));
        // List equality also compares order, so the saved times must match the baseline in order
        // as well as in content.
        assertEquals(before, fixed.mon);
    }

    /**
     * Clicks Monday's row and builds the editor from the recorded intent, without checking the
     * request code.
     */
    private static DayScheduleActivity openMonday(ScheduleSettingsActivity screen) {
        LinearLayout rows = screen.findViewById(R.id.regular_schedule_container);
        rows.getChildAt(row(Calendar.MONDAY)).performClick();
        return Robolectric.buildActivity(DayScheduleActivity.class,
                Shadows.shadowOf(screen).getNextStartedActivityForResult().intent).setup().get();
    }

    // A weekday switched off is saved as the single 0 to 0 interval and shown as a day off in the week.
    @Test
    public void weekdaySwitchedOffBecomesADayOff() throws Exception {
        ScheduleSettingsActivity screen = openWeekNineToSix();
        DayScheduleActivity day = openMonday(screen);
        day.getBinding().workDaySwitch.performClick();
        day.getBinding().saveButton.performClick();
        settle(day::isFinishing);
        // The editor's own intent is passed as the request being answered, as the row click
        // started it.
        Shadows.shadowOf(screen).receiveResult(day.getIntent(), Activity.RESULT_OK, null);
        settle();
        LinearLayout rows = screen.findViewById(R.id.regular_schedule_container);
        assertEquals(screen.getString(R.string.day_off),
                ((TextView) rows.getChildAt(row(Calendar.MONDAY)).findViewById(com.facebook.R.id.time)).getText().toString());
        WorkSlots saved = AppTest.<WorkSlots>call(cb -> CustomerApi.getInstance().getWorkSlots(cb));
        // A day off is stored as one interval that ends at 0, the 0 to 0 interval.
        assertEquals(1, saved.mon.size());
        assertEquals(0, saved.mon.get(0).end);
        // Tuesday still ends at 72, so switching Monday off leaves the other days alone.
        assertEquals(72, saved.tue.get(0).end);
    }

    // Job: a weekday off (0 to 0) is made a work day again and gets its hours from the picker.
    @Test
    public void weekdayOffGetsHoursAgain() throws Exception {
        ScheduleSettingsActivity screen = openWeekNineToSix();
        DayScheduleActivity off = openMonday(screen);
        off.getBinding().workDaySwitch.performClick();
        off.getBinding().saveButton.performClick();
        settle(off::isFinishing);
        Shadows.shadowOf(screen).receiveResult(off.getIntent(), Activity.RESULT_OK, null);
        settle();
        DayScheduleActivity day = openMonday(screen);
        day.getBinding().workDaySwitch.performClick();
        day.getBinding().customWorkTime.performClick();
        settle();
        IntervalPickerDialog picker = picker(day);
        // Only the end is chosen; the start stays at the picker's default, so the test checks just
        // the end of the last interval.
        picker.endPicker.setSelection(picker.endValues.indexOf(72));
        settle();
        picker.saveButton.performClick();
        day.getBinding().saveButton.performClick();
        settle(day::isFinishing);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(day).getResultCode());
        WorkSlots saved = AppTest.<WorkSlots>call(cb -> CustomerApi.getInstance().getWorkSlots(cb));
        // The last interval is read because a restored day may hold more than one interval.
        assertEquals(72, saved.mon.get(saved.mon.size() - 1).end);
    }

    /** A salon with the employees Анна and Вера, all working 9:00-18:00; returns Вера. */
    private static Master salonWithVera() throws Exception {
        // Logs in as a salon, adds two employees and saves the owner's week, then copies that week
        // to every employee so all of them work 9:00 to 18:00.
        TsvcMaster.login("salon" + System.nanoTime() + "@salon.test");
        TsvcMaster.employee("Анна");
        TsvcMaster.employee("Вера");
        TsvcMaster.reload();
        TsvcMaster.saveWeek(36, 72);
        WorkSlots week = AppTest.<WorkSlots>call(cb -> CustomerApi.getInstance().getWorkSlots(cb));
        List<Master> employees = TsvcMaster.ok(cb -> CustomerApi.getInstance().getEmployees(false, cb));
        for (Master employee : employees) {
            TsvcMaster.<WorkSlots>ok(cb -> CustomerApi.getInstance().saveWorkSlotsForMaster(employee, week, cb));
        }
        // The second employee returned is expected to be the second one added; the assertion fails
        // early if the API orders them differently.
        assertEquals("Вера", employees.get(1).getName());
        return employees.get(1);
    }

    /** Saves the day with the day switched off, picking only the employee in the picker that saving opens. */
    private static void saveDayOffFor(DayScheduleActivity day, Master employee) throws Exception {
        // For a salon, saving opens the employee picker instead of finishing, so the picker is run
        // before the result is checked.
        day.getBinding().workDaySwitch.performClick();
        day.getBinding().saveButton.performClick();
        ShadowActivity.IntentForResult request = Shadows.shadowOf(day).getNextStartedActivityForResult();
        assertEquals(DBEmployeeSelectionActivity.class.getName(), request.intent.getComponent().getClassName());
        DBEmployeeSelectionActivity picker = Robolectric.buildActivity(DBEmployeeSelectionActivity.class, request.intent).setup().get();
        for (int i = 0; i < picker.multiMasterAdapter.getCount(); i++) {
            Master row = (Master) picker.multiMasterAdapter.getItem(i);
            // Clicks the row of the given employee and every row already selected; a click toggles
            // a row's selection. getView builds a fresh row for each index, and its click handler
            // acts on the adapter.
            if (row.id == employee.id || picker.multiMasterAdapter.selectedMasters.contains(row)) {
                picker.multiMasterAdapter.getView(i, null, picker.listView).performClick();
            }
        }
        picker.applyButton.performClick();
        // The picker's result is passed back to the editor, which then saves for the chosen
        // employee and finishes.
        Shadows.shadowOf(day).receiveResult(request.intent, Shadows.shadowOf(picker).getResultCode(), Shadows.shadowOf(picker).getResultIntent());
        settle(day::isFinishing);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(day).getResultCode());
    }

    // Job: a salon switches a weekday off for the employee it picks on saving; the owner keeps the day.
    @Test
    public void salonSavesDayOffForPickedEmployee() throws Exception {
        Master vera = salonWithVera();
        ScheduleSettingsActivity screen = Robolectric.buildActivity(ScheduleSettingsActivity.class).setup().get();
        settle();
        saveDayOffFor(openMonday(screen), vera);
        // The employee's week is read with a call that names the employee, separately from the
        // owner's.
        WorkSlots veras = TsvcMaster.<WorkSlots>ok(cb -> CustomerApi.getInstance().getWorkSlotsForMaster(vera, cb));
        assertEquals(1, veras.mon.size());
        assertEquals(0, veras.mon.get(0).end);
        assertEquals(72, veras.tue.get(0).end);
        WorkSlots owners = AppTest.<WorkSlots>call(cb -> CustomerApi.getInstance().getWorkSlots(cb));
        // The owner's Monday still ends at 18:00, so the day off went only to the picked employee.
        assertEquals(72, owners.mon.get(0).end);
    }

    // Job: a salon makes a date a day off (the flexible schedule) for the employee it picks; the owner keeps the date.
    @Test
    public void salonSavesDateDayOffForPickedEmployee() throws Exception {
        Master vera = salonWithVera();
        ScheduleSettingsActivity screen = Robolectric.buildActivity(ScheduleSettingsActivity.class).setup().get();
        settle();
        CalendarDay today = new CalendarDay(Calendar.getInstance());
        // Today's cell is clicked so the flexible schedule container lists today's date, which the
        // next line opens.
        dayView(screen.findViewById(R.id.calendarView), today).performClick();
        ((LinearLayout) screen.findViewById(R.id.flex_schedule_container)).getChildAt(0).performClick();
        DayScheduleActivity day = Robolectric.buildActivity(DayScheduleActivity.class,
                Shadows.shadowOf(screen).getNextStartedActivityForResult().intent).setup().get();
        settle();
        saveDayOffFor(day, vera);
        String date = AppUtils.formatDate(today.toDate());
        Dayoffs veras = TsvcMaster.<Dayoffs>ok(cb -> CustomerApi.getInstance().getHolidaysForMaster(vera, date, date, cb));
        assertTrue(veras.isDayOff(today.toDate()));
        Dayoffs owners = AppTest.<Dayoffs>call(cb -> CustomerApi.getInstance().getHolidays(date, date, cb));
        // The owner's holidays for the same date stay empty, so the day off is kept for the
        // employee alone.
        assertFalse(owners.isDayOff(today.toDate()));
    }

    // A break chosen past the end of work is pulled inside the working hours (9:00-18:00: 16:00-20:00 gives 16:00-17:45).
    @Test
    public void breakPastTheEndOfWorkIsClampedIntoIt() throws Exception {
        DayScheduleActivity day = openMonday(openWeekNineToSix());
        // The interval picker's callback is called directly with 64 to 80, that is 16:00 to 20:00
        // in quarter hours. The break end is pulled to 71 (17:45), one quarter before the work end
        // at 72.
        day.onIntervalSelected(2, 64, 80);
        assertTrue(day.getBinding().breakSwitch.isChecked());
        assertEquals(64, day.getModel().getDraft().getBreakTime().start);
        assertEquals(71, day.getModel().getDraft().getBreakTime().end);
        // Slot 70 falls inside the clamped break and is removed, while 71, the break's end, stays
        // a bookable slot.
        assertFalse(day.getModel().getDraft().getSlots().getSlots().contains(70));
        assertTrue(day.getModel().getDraft().getSlots().getSlots().contains(71));
    }

    // Job: the day screen's hint on its times opens with it until the master skips it.
    @Test
    public void slotsHintOpensUntilSkipped() throws Exception {
        ScheduleSettingsActivity screen = openWeekNineToSix();
        ((LinearLayout) screen.findViewById(R.id.regular_schedule_container)).getChildAt(row(Calendar.MONDAY)).performClick();
        ShadowActivity.IntentForResult request = Shadows.shadowOf(screen).getNextStartedActivityForResult();
        DayScheduleActivity day = Robolectric.buildActivity(DayScheduleActivity.class, request.intent).setup().get();
        // On the first opening the editor starts the hint screen by itself.
        ShadowActivity.IntentForResult hint = Shadows.shadowOf(day).getNextStartedActivityForResult();
        assertEquals(FlexScheduleHintActivity.class.getName(), hint.intent.getComponent().getClassName());
        FlexScheduleHintActivity shown = Robolectric.buildActivity(FlexScheduleHintActivity.class, hint.intent).setup().get();
        // In the day editor the hint shows the part about times and hides the part about dates.
        assertEquals(View.GONE, shown.findViewById(R.id.hint_dates).getVisibility());
        assertEquals(View.VISIBLE, shown.findViewById(R.id.hint_slots).getVisibility());
        shown.findViewById(com.facebook.R.id.button).performClick();
        settle(shown::isFinishing);
        assertTrue(shown.isFinishing());
        // A new editor built from the same intent starts nothing, so the skip outlives the
        // activity instance that saw it.
        DayScheduleActivity again = Robolectric.buildActivity(DayScheduleActivity.class, request.intent).setup().get();
        assertNull(Shadows.shadowOf(again).getNextStartedActivityForResult());
    }

    /** The interval picker that the day's screen shows. */
    private static IntervalPickerDialog picker(DayScheduleActivity day) {
        // Scans the editor's fragments and keeps the last IntervalPickerDialog it finds, or
        // returns null when none is shown.
        IntervalPickerDialog picker = null;
        for (androidx.fragment.app.Fragment f : day.getSupportFragmentManager().getFragments()) {
            if (f instanceof IntervalPickerDialog) {
                picker = (IntervalPickerDialog) f;
            }
        }
        return picker;
    }
}
