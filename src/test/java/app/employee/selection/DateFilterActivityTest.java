/*
 * Drives the report date filters under Robolectric: each test builds a filter activity from an
 * intent carrying a starting ReportPeriod, taps its selectors or calendar, presses save and reads
 * the ReportPeriod handed back in the result intent. The month and year screens each take the
 * period under their own class's intervalExtra. The shared tapDaysOfThisMonth helper finds the
 * calendar page of the current month before tapping. Every case expects RESULT_OK.
 */
package app.employee.selection;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import app.calendar.CalendarDay;
import app.dialog2.DayScheduleActivityTest;
import com.shuhart.materialcalendarview.MaterialCalendarView;
import report.ui.ReportPeriod;
import ru.dalvetix.client.R;
import testing.AppTest;

public class DateFilterActivityTest extends AppTest {
    // Job: filter a report by date: choosing the year returns a year period.
    @Test
    public void dateFilterReturnsChosenYear() throws Exception {
        // The screen starts from a month period of today; setup runs the activity through its
        // creation steps so its views exist before the taps.
        Intent intent = new Intent().putExtra(DateFilterActivity.intervalExtra, new ReportPeriod(ReportPeriod.MONTH, Calendar.getInstance()));
        DateFilterActivity activity = Robolectric.buildActivity(DateFilterActivity.class, intent).setup().get();
        // The third child of the interval selector is the option whose period comes back with type
        // 3 below.
        activity.intervalSelector.container.getChildAt(2).performClick();
        activity.saveButton.performClick();
        ShadowActivity shadow = Shadows.shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(3, DateFilterActivity.rangeFromIntent(shadow.getResultIntent()).type);
    }

    // Job: filter a report by days picked on the calendar: a later day tapped first, then an earlier one,
    // gives the days between them.
    @Test
    public void laterDayFirstThenEarlierGivesTheDaysBetween() throws Exception {
        Intent intent = new Intent().putExtra(DateFilterActivity.intervalExtra, new ReportPeriod(ReportPeriod.MONTH, Calendar.getInstance()));
        DateFilterActivity activity = Robolectric.buildActivity(DateFilterActivity.class, intent).setup().get();
        // Tapping 20 before 10 checks that the range is ordered by date, not by tap order: the
        // result runs from the 10th to the 20th.
        tapDaysOfThisMonth(activity, 20, 10);
        activity.saveButton.performClick();
        ShadowActivity shadow = Shadows.shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        ReportPeriod period = DateFilterActivity.rangeFromIntent(shadow.getResultIntent());
        assertEquals(10, period.getStart().get(Calendar.DAY_OF_MONTH));
        assertEquals(20, period.getEnd().get(Calendar.DAY_OF_MONTH));
    }

    /** Taps the given days of this month on the calendar, in that order. */
    public static void tapDaysOfThisMonth(DateFilterActivity activity, int... days) {
        Calendar today = Calendar.getInstance();
        // Starts at the adapter's current-month row and steps back until a row's Calendar has
        // today's month; only the month field is compared, and the year for the tapped days is
        // taken from today.
        int row = activity.monthAdapter.currentMonthIndex;
        while (((Calendar) activity.monthAdapter.getItem(row)).get(Calendar.MONTH) != today.get(Calendar.MONTH)) {
            row--;
        }
        // A null convertView makes the adapter inflate a fresh month page, whose calendar view is
        // then found by id.
        View month = activity.monthAdapter.getView(row, null, activity.monthList);
        MaterialCalendarView calendar = month.findViewById(R.id.calendarView);
        for (int day : days) {
            // Each day is found as a cell of that calendar through the day-schedule test's helper
            // and clicked in the given order.
            DayScheduleActivityTest.dayView(calendar, new CalendarDay(today.get(Calendar.YEAR), today.get(Calendar.MONTH), day)).performClick();
        }
    }

    // Job: filter by year: the previous year is returned.
    @Test
    public void yearFilterReturnsPreviousYear() throws Exception {
        Intent intent = new Intent().putExtra(YearFilterActivity.intervalExtra, new ReportPeriod(ReportPeriod.YEAR, Calendar.getInstance()));
        YearFilterActivity activity = Robolectric.buildActivity(YearFilterActivity.class, intent).setup().get();
        ru.eldenex.screens.profile.view.selectors.HorizontalSelectorView<?> years = activity.findViewById(R.id.year);
        // The second child of the year selector is expected to hold the year before the current
        // one.
        years.container.getChildAt(1).performClick();
        activity.findViewById(R.id.save).performClick();
        ShadowActivity shadow = Shadows.shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        ReportPeriod year = shadow.getResultIntent().getParcelableExtra(YearFilterActivity.intervalExtra);
        Calendar start = year.getStart();
        assertEquals(Calendar.getInstance().get(Calendar.YEAR) - 1, start.get(Calendar.YEAR));
    }
}
