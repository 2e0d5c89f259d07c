/*
 * Lets the user pick a report period in two ways: three quick options in a horizontal selector, or
 * tapping days in a vertical list of month calendars. onCreate forces the Russian locale and
 * builds the weekday header and month list. It then reads the starting ReportPeriod from the
 * intent and queues a UiActionRunnable for the row of its start month. startDate and endDate hold
 * the live selection: quick options set selectedRange and derive the dates from it, while the
 * calendar listeners set the dates and rebuild selectedRange from them. MonthAdapter.getView reads
 * both dates to mark days, and updateSaveButton compares the result with the period the screen
 * started with.
 */
package app.employee.selection;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.lifecycle.AppLocale;

import app.ui.base.ToolbarActivity;

import com.shuhart.materialcalendarview.MaterialCalendarView;


import app.calendar.CalendarDay;
import app.calendar.DateSelectedListener;
import days.RangeSelectionListener;

import keys.KeyBuilder;

import app.listeners.ClickDispatcher;

import report.ui.ReportPeriod;

import app.ui5.UiActionRunnable;

import tasks.DeferredSelection;

import app.ui.ClickRouter;

import utils.AppUtils;

import app.salon.ui.ViewUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import ru.dalvetix.client.R;
import ru.dalvetix.view.HorizontalWeekdayView;
import ru.eldenex.screens.profile.view.selectors.HorizontalSelectorView;

public final class DateFilterActivity extends ToolbarActivity {

    /**
     * Key under which the ReportPeriod travels in the intent, both when the screen is opened and
     * in rangeFromIntent.
     */
    public static String intervalExtra = KeyBuilder.build(DateFilterActivity.class, new StringBuilder(), ".EXTRA_INTERVAL");

    /**
     * Header view ids in display order; the loop in onCreate fills index 0 with the first day of
     * the week and each later view with the following day.
     */
    public static final int[] weekdayViewIds = {R.id.day_1, R.id.day_2, R.id.day_3, R.id.day_4, R.id.day_5, R.id.day_6,
            R.id.day_7};

    public HorizontalSelectorView<String> intervalSelector;

    public MonthAdapter monthAdapter;
    public ListView monthList;

    /**
     * selectedRange is the period being edited; originalRange is read from the same intent extra
     * and only compared against, so the save button reflects whether the user changed anything.
     */
    public ReportPeriod selectedRange;
    public ReportPeriod originalRange;

    public View closeButton;
    public View saveButton;

    /**
     * A null startDate means nothing is picked; a set startDate with a null endDate means only the
     * first tap of a range has happened.
     */
    public Date startDate, endDate;

    public LinearLayout rootLayout;

    /**
     * Casts whatever Parcelable sits under intervalExtra and gives null when it is absent, which
     * onCreate does not tolerate because it calls selectedRange.getStart() right after reading it.
     */
    public static ReportPeriod rangeFromIntent(Intent intent) {
        return (ReportPeriod) intent.getParcelableExtra(intervalExtra);
    }

    @Override
    public final int getContentLayoutId() {
        return R.layout.activity_db_date_filter;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The locale is set as the JVM default and pushed into the base context's resource
        // configuration before the strings and calendars below are read, so default-locale lookups
        // in the rest of onCreate use it.
        final Locale ruLocale = new Locale("ru");
        Locale.setDefault(ruLocale);
        Configuration config = getBaseContext().getResources().getConfiguration();
        config.locale = ruLocale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

        setTitle3(getString(R.string.dash_report_period_choose));

        rootLayout = (LinearLayout) findViewById(R.id.root);
        closeButton = findViewById(R.id.close);
        saveButton = findViewById(R.id.save);

        closeButton.setOnClickListener(new ClickRouter(this, 26));
        saveButton.setOnClickListener(new ClickDispatcher(this, 28));

        intervalSelector = (HorizontalSelectorView<String>) findViewById(R.id.interval_type);

        Calendar today = Calendar.getInstance();

        // The switch below goes by position in this list: this month, last month, then the current year
        // as a plain number.
        final List<String> items = Arrays.asList(
                getString(R.string.dash_report_period_option_month),
                getString(R.string.dash_report_period_option_next_month),
                Integer.toString(today.get(Calendar.YEAR))
        );

        intervalSelector.withItems(items);
        intervalSelector.withListener(new HorizontalSelectorView.SelectionCallback() {

            @Override
            public final void onSelected(Object key, int index) {

                // Each option starts from AppUtils.startOfDay of now, with start a separate clone
                // so it can be shifted without touching end.
                Calendar end = AppUtils.startOfDay(Calendar.getInstance());
                Calendar start = (Calendar) end.clone();

                switch (index) {
                    case 0:
                        selectedRange = new ReportPeriod(2, start);
                        scrollMonthList(DateFilterActivity.this, monthAdapter.currentMonthIndex);
                        break;

                    case 1:
                        // Last month is this month's period stepped back once through getPrevious;
                        // the target row is nextMonthIndex, which the adapter sets one row before
                        // currentMonthIndex.
                        selectedRange = new ReportPeriod(2, start);
                        selectedRange = selectedRange.getPrevious();
                        scrollMonthList(DateFilterActivity.this, monthAdapter.nextMonthIndex);
                        break;

                    case 2:
                        selectedRange = new ReportPeriod(3, start);
                        scrollMonthList(DateFilterActivity.this, monthAdapter.currentYearIndex);
                        break;

                    case 3:
                        start.add(Calendar.DAY_OF_YEAR, -365);
                        selectedRange = new ReportPeriod(start, AppUtils.daysBetween(start, end));
                        break;
                }

                // The bounds are copied out of selectedRange so the month rows, which read only
                // startDate and endDate, redraw with the new period.
                startDate = selectedRange.getStart().getTime();
                endDate = selectedRange.getEnd().getTime();

                monthAdapter.notifyDataSetChanged();
                updateSaveButton();
            }

            @Override
            public final Object getSelected() {
                return null;
            }
        });

        Calendar day = AppUtils.startOfWeek(Calendar.getInstance());

        // weekday header: short day names starting from the first day of the week
        for (int i = 0; i < 7; i++) {
            final HorizontalWeekdayView view = (HorizontalWeekdayView) findViewById(weekdayViewIds[i]);
            Date time = day.getTime();
            // Day names are formatted with the locale from AppLocale, one new formatter per header
            // view.
            DateFormat format = new SimpleDateFormat("EE", AppLocale.instance.getLocale());
            view.dayText.setText(format.format(time));
            view.dayText.setTypeface(null);
            view.dayText.setTextColor(Color.BLACK);
            view.dayMarker.setVisibility(View.GONE);
            day.add(Calendar.DAY_OF_YEAR, 1);
        }

        monthList = (ListView) findViewById(R.id.recycler);
        monthAdapter = new MonthAdapter();
        monthList.setAdapter(monthAdapter);

        // Both reads take the same extra; right after start the button is enabled only if
        // ReportPeriod.equals reports the two as different.
        selectedRange = rangeFromIntent(getIntent());
        originalRange = rangeFromIntent(getIntent());

        startDate = selectedRange.getStart().getTime();
        endDate = selectedRange.getEnd().getTime();

        updateSaveButton();

        // number of months between the selected start and now
        Calendar currentMonth = Calendar.getInstance();
        Date startMonth = selectedRange.getStart().getTime();
        Date endMonth = currentMonth.getTime();

        int index = -1;

        if (endMonth != null && startMonth != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(startMonth);
            int startYear = calendar.get(Calendar.YEAR);
            int startMonthOfYear = calendar.get(Calendar.MONTH);
            int startTotalMonths = startYear * 12 + startMonthOfYear;
            calendar.setTime(endMonth);
            int endYear = calendar.get(Calendar.YEAR);
            int endMonthOfYear = calendar.get(Calendar.MONTH);
            int endTotalMonths = endYear * 12 + endMonthOfYear;
            // Example: a start in March 2024 gives 2024*12+2 = 24290, now in June 2024 gives
            // 24293, so the distance is 3. Math.abs makes a start after now count the same as one
            // before it.
            index = Math.abs(startTotalMonths - endTotalMonths);
        }

        // Counts back from currentMonthIndex by the distance, so a three-month-old start targets
        // the row three above it.
        index = monthAdapter.currentMonthIndex - index;

        final int j = index;
        // Posted rather than run directly, so it executes on the UI thread after onCreate has
        // returned and the adapter is attached.
        monthList.post(new UiActionRunnable(DateFilterActivity.this, j, 4));
    }

    /**
     * Used by the quick options: queues a UiActionRunnable with the row index on the list's
     * message queue, in the same way as the start-up call in onCreate.
     */
    public static void scrollMonthList(final DateFilterActivity thisActivity, int index) {
        thisActivity.monthList.post(new UiActionRunnable(thisActivity, index, 4));
    }

    /**
     * Enabled only when a start day exists and selectedRange is not equal to originalRange;
     * selectedRange must be non-null here.
     */
    public final void updateSaveButton() {
        (startDate == null ? saveButton : saveButton).setEnabled(startDate != null && !selectedRange.equals(originalRange));
    }

    /**
     * Builds one row per month, each with its own calendar view. The activity's selection is
     * marked on a row when a rebind runs getView for it, which notifyDataSetChanged triggers.
     */
    public final class MonthAdapter extends BaseAdapter {

        public Calendar startMonth, endMonth;
        public int monthCount;
        public int currentMonthIndex;
        public int nextMonthIndex;
        public int currentYearIndex;
        /**
         * Shared by all rows: true while getView fills a calendar or a listener updates the
         * selection, so listener calls raised in that window return at once.
         */
        public boolean updating = false;
        public static final int BASE_INDEX = 0;

        public MonthAdapter() {

            // Calendar.MONTH 1 is February, so startMonth is February 2015 and row 0, one month
            // later, is March 2015.
            startMonth = AppUtils.startOfMonth(Calendar.getInstance());
            startMonth.set(Calendar.YEAR, 2015);
            startMonth.set(Calendar.MONTH, 1);

            endMonth = AppUtils.startOfMonth(Calendar.getInstance());
            endMonth.add(Calendar.YEAR, 3);

            Calendar c = Calendar.getInstance();
            Calendar now = AppUtils.startOfMonth(Calendar.getInstance());
            Calendar ptr = AppUtils.startOfMonth(startMonth);

            // ptr advances before the checks, so on pass k it equals getItem(k). The == 0 tests
            // let only the first pass whose ptr is later than now (c), or later than now's month
            // (now), set currentMonthIndex and currentYearIndex; nextMonthIndex is always one row
            // before currentMonthIndex.
            while (ptr.getTimeInMillis() <= endMonth.getTimeInMillis()) {

                ptr.add(Calendar.MONTH, +1);

                if (ptr.getTimeInMillis() > c.getTimeInMillis() && currentMonthIndex == 0) {
                    nextMonthIndex = (currentMonthIndex = monthCount) - 1;
                }

                if (ptr.getTimeInMillis() > now.getTimeInMillis() && currentYearIndex == 0) {
                    currentYearIndex = monthCount;
                }

                monthCount += 1;
            }

            // The last pass moves ptr past endMonth yet is still counted, so one is removed; the
            // last row, getItem(monthCount - 1), is then endMonth.
            monthCount -= 1;

        }

        @Override
        public final int getCount() {
            return monthCount;
        }

        @Override
        public final Object getItem(int position) {
            // Row position maps to startMonth plus position + 1 months, matching the offset used
            // while counting rows in the constructor.
            Calendar calendar = AppUtils.copyOf(startMonth);
            calendar.add(Calendar.MONTH, position + 1);
            return calendar;
        }

        @Override
        public final long getItemId(int position) {
            return 0;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {

            final View view = ViewUtils.inflate(parent, R.layout.activity_db_date_filter_item, parent, false);

            MaterialCalendarView calendarView = (MaterialCalendarView) view.findViewById(R.id.calendarView);
            calendarView.setSelectionMode(3);
            calendarView.setMonthIndicatorVisible(false);
            calendarView.setPagingEnabled(false);

            // не отображается день недели
            calendarView.setWeekDayLabels(new String[]{null, null, null, null, null, null, null});

            calendarView.setSelectionRangeColor(0xFFF2F2F2);
            // TodayDecorator is constructed before setDayDrawDelegate runs, so it captures and
            // wraps the view's previous delegate.
            calendarView.setDayDrawDelegate(new TodayDecorator(calendarView));

            TextView titleView = (TextView) view.findViewById(com.facebook.R.id.title);
            titleView.setTypeface(null);

            // On date selected listener
            calendarView.i.add(new DateSelectedListener() {

                @Override
                public final void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {

                    // Returns at once for events raised while getView or another listener is
                    // updating the calendars.
                    if (updating) {
                        return;
                    }

                    updating = true;

                    // Every tap first clears endDate; with a start already set, the tapped day
                    // becomes the end. So after a full range, the next tap makes a range from the
                    // old start to the new day.
                    outerActivity().endDate = null;

                    if (selected) {
                        final Date clickedDay = date.toDate();
                        if (outerActivity().startDate == null) {
                            outerActivity().startDate = clickedDay;
                        } else {
                            outerActivity().endDate = clickedDay;
                        }
                    } else {
                        // empty selection
                        outerActivity().startDate = null;
                    }

                    if (outerActivity().startDate != null && outerActivity().endDate != null) {
                        // Example: with the start on the 10th, a tap on the 5th makes endDate the
                        // 5th; the swap leaves the start on the 5th and the end on the 10th.
                        if (outerActivity().startDate.compareTo(outerActivity().endDate) > 0) {
                            // exchange
                            Date startDate = outerActivity().startDate;
                            outerActivity().startDate = outerActivity().endDate;
                            outerActivity().endDate = startDate;
                        }
                    }

                    // чтобы скинуть граничные дни периода
                    monthAdapter.notifyDataSetChanged();

                    updating = false;

                    // A lone start becomes a one-day range by copying it into endDate. The
                    // ReportPeriod is then built from the start and the day count from
                    // AppUtils.daysBetween.
                    if (outerActivity().startDate != null) {
                        Calendar startMonth = Calendar.getInstance();
                        startMonth.setTime(outerActivity().startDate);
                        Calendar endMonth = Calendar.getInstance();
                        if (outerActivity().endDate == null) {
                            outerActivity().endDate = outerActivity().startDate;
                        }
                        endMonth.setTime(outerActivity().endDate);
                        outerActivity().selectedRange = new ReportPeriod(startMonth, AppUtils.daysBetween(startMonth, endMonth));
                    }

                    updateSaveButton();
                }
            });

            // On select range listeners
            calendarView.k.add(new RangeSelectionListener() {

                @Override
                public final void onRangeSelected(MaterialCalendarView widget, List<CalendarDay> dates) {

                    if (updating) {
                        return;
                    }

                    updating = true;

                    // the first and last days of the range
                    outerActivity().startDate = dates.get(0).toDate();
                    outerActivity().endDate = dates.get(dates.size() - 1).toDate();

                    // чтобы скинуть граничные дни периода
                    monthAdapter.notifyDataSetChanged();

                    updating = false;

                    Calendar startMonth = Calendar.getInstance();
                    startMonth.setTime(outerActivity().startDate);
                    Calendar endMonth = Calendar.getInstance();

                    if (outerActivity().endDate == null) {
                        outerActivity().endDate = outerActivity().startDate;
                    }

                    endMonth.setTime(outerActivity().endDate);

                    outerActivity().selectedRange = new ReportPeriod(startMonth, AppUtils.daysBetween(startMonth, endMonth));

                    updateSaveButton();
                }
            });

            // Set before the programmatic calls on calendarView so the two listeners above ignore
            // whatever those calls raise; cleared again before returning.
            updating = true;

            Calendar thisMonthStart = (Calendar) getItem(position);
            Calendar thisMonthEnd = (Calendar) thisMonthStart.clone();
            // The row's span runs from its month start to the next month start, with both ends
            // included in the start-only test below.
            thisMonthEnd.add(Calendar.MONTH, 1);

            CalendarDay monthDay = new CalendarDay(thisMonthStart);
            calendarView.g(monthDay, false);

            Date startMonthDate = thisMonthStart.getTime();
            String monthText = new SimpleDateFormat("LLLL, yyyy", AppLocale.instance.getLocale()).format(startMonthDate);

            monthText = AppUtils.capitalize(monthText);
            titleView.setText(monthText);

            // remove if any
            calendarView.a();

            // With only a start, the start day goes to calendarView.i only in the row whose span
            // contains it. With an end as well, every row whose span ends after the start gets
            // both bounds passed to calendarView.f.
            if (startDate != null || endDate != null) {

                if (startDate != null && endDate == null) {
                    if (startDate.getTime() >= thisMonthStart.getTimeInMillis() && startDate.getTime() <= thisMonthEnd.getTimeInMillis()) {
                        CalendarDay startDay = null;
                        Date start = startDate;
                        if (start != null) {
                            // keep only the year, month and day of the start date
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(start);
                            int year = calendar.get(Calendar.YEAR);
                            int month = calendar.get(Calendar.MONTH);
                            int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
                            calendar.clear();
                            calendar.set(year, month, dayOfMonth);
                            startDay = new CalendarDay(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                                    calendar.get(Calendar.DAY_OF_MONTH));
                        }
                        calendarView.i(startDay);
                    }
                } else if (thisMonthEnd.getTimeInMillis() > startDate.getTime()) {
                    CalendarDay rangeStart = new CalendarDay(AppUtils.toCalendar(startDate));
                    Calendar rangeEnd = AppUtils.toCalendar(endDate);
                    calendarView.f(rangeStart, new CalendarDay(rangeEnd));
                }
            }

            // Runs 100 ms later through rootLayout's handler, after getView has returned and
            // updating is false again.
            rootLayout.getHandler().postDelayed(new DeferredSelection(calendarView, monthDay, 17), 100);

            updating = false;

            return view;
        }

        /**
         * Gives the anonymous listeners access to the activity, since this inside them refers to
         * the listener.
         */
        final DateFilterActivity outerActivity() {
            return DateFilterActivity.this;
        }
    }

}
