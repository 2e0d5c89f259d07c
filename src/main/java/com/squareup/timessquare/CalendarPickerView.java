/*
 * Builds, in init, one CalendarCellItem and one grid of week rows for each month between two
 * dates, and MonthAdapter draws each month as one list row from those shared lists. A tap goes
 * through clickHandler, which finds the cell by date, checks isSelectable, toggles it with select,
 * redraws and then tells dateListener. select and clearSelection keep selectedCells, selectedCals
 * and each cell's isSelected flag in step. init must run first, because findCell and scrollToDate
 * search only the cells and months that init filled. Picks made from code (selectDate,
 * withSelectedDate) skip the listeners and the selectability check; only taps report to listeners.
 */
package com.squareup.timessquare;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import calendar.CalendarCellItem;

/**
 * The app's own month picker, a changed copy of times-square's CalendarPickerView that the
 * shrinker left under the library's name: a scrolling list of months, each a grid of day cells
 * (MonthCellDescriptor) that can be picked one at a time (mode 1) or several (mode 2), long-clicked, and marked
 * with free slots and session counts.
 */
public class CalendarPickerView extends ListView {
    /** Cells of each month, week by week. */
    public final List<List<List<MonthCellDescriptor>>> cells = new ArrayList<>();
    /** Picked cells. */
    public final List<MonthCellDescriptor> selectedCells = new ArrayList<>();
    /** Session counts by day. */
    public final Map<Date, Integer> sessionCounts = new HashMap<>();
    /** Picked days. */
    public final List<Calendar> selectedCals = new ArrayList<>();
    /**
     * Set by init; it drives the first day of the week, the weekday and month names, and the
     * calendars of findCell and select, while dayStart uses the default Calendar.
     */
    public Locale locale = Locale.getDefault();

    /**
     * Runs in parallel with cells: entry n of months describes cells.get(n), and the adapter
     * position is that same index.
     */
    final List<CalendarCellItem> months = new ArrayList<>();
    final MonthAdapter adapter = new MonthAdapter();
    /**
     * Any value other than 1 acts as multiple selection, since the code only tests for 1.
     */
    int mode = 1;
    boolean disablePast;
    /**
     * Each of these listeners may stay null; every call site checks for null before calling it.
     */
    OnDateSelectedListener dateListener;
    OnInvalidDateSelectedListener invalidListener;
    DateSelectableFilter selectableFilter;
    OnDateLongClickListener longClickListener;
    /**
     * The day views read this field when they are clicked, so a handler set later also applies to
     * views already drawn.
     */
    CellClickedListener clickHandler = new CellClickedListener();

    public interface OnDateSelectedListener {
        void onDateSelected(Date date);

        void onDateUnselected(Date date);
    }

    /** Long click on a day. */
    public interface OnDateLongClickListener {
        void onDateLongClick(Date date);
    }

    public interface OnInvalidDateSelectedListener {
        void onInvalidDateSelected(Date date);
    }

    public interface DateSelectableFilter {
        boolean isDateSelectable(Date date);
    }

    /** Set-up returned by init(): inMode() sets the selection mode, withSelectedDate() picks a day and shows its month. */
    public final class FluentInitializer {
        public FluentInitializer inMode(int selectionMode) {
            // Only sets the mode and redraws; days already picked stay picked, even when switching
            // to single mode with several picked.
            mode = selectionMode;
            validateAndUpdate();
            return this;
        }

        public FluentInitializer withSelectedDate(Date date) {
            // A date outside the months from init gives no cell and nothing is picked, but the
            // list still scrolls if its month is shown. Earlier picks are not cleared, even in
            // mode 1.
            MonthCellDescriptor cell = findCell(date);
            if (cell != null && !cell.isSelected) {
                select(cell, true);
            }
            scrollToDate(date);
            return this;
        }
    }

    /** A cell together with the index of its month. */
    public static final class MonthCellWithMonthIndex {
        public final MonthCellDescriptor cell;
        public final int monthIndex;

        public MonthCellWithMonthIndex(MonthCellDescriptor cell, int monthIndex) {
            this.cell = cell;
            this.monthIndex = monthIndex;
        }
    }

    /** Handles a tap on a day: checks that it may be picked, toggles it and tells the listener. */
    public class CellClickedListener {
        public void handleClick(Date date) {
            MonthCellDescriptor cell = findCell(date);
            if (cell == null) {
                return;
            }
            if (!isSelectable(cell)) {
                if (invalidListener != null) {
                    invalidListener.onInvalidDateSelected(date);
                }
                return;
            }
            // In mode 1 a tap always picks, so tapping the picked day picks it again and reports
            // onDateSelected once more; in multiple mode a tap flips the day.
            boolean selected = mode == 1 || !cell.isSelected;
            if (mode == 1) {
                // Clearing must come before select, or the new cell's flag and list entries would
                // be wiped with the old ones.
                clearSelection();
            }
            select(cell, selected);
            validateAndUpdate();
            if (dateListener != null) {
                if (selected) {
                    dateListener.onDateSelected(date);
                } else {
                    dateListener.onDateUnselected(date);
                }
            }
        }
    }

    public CalendarPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without dividers the month rows sit directly against each other.
        setDivider(null);
        setDividerHeight(0);
        setAdapter(adapter);
    }

    /** Shows the months from min up to (not including) max. */
    public FluentInitializer init(Date min, Date max, Locale locale) {
        this.locale = locale;
        // Everything from an earlier init is dropped, including picks and session counts.
        months.clear();
        cells.clear();
        selectedCells.clear();
        selectedCals.clear();
        sessionCounts.clear();
        Calendar minCal = dayStart(min);
        Calendar maxCal = dayStart(max);
        // Starts at the first of min's month and adds months while that first day is before max.
        // For min 15 March and max 10 May this gives March, April and May, with May's days from
        // the 10th not selectable. For max 1 May, May is left out.
        Calendar month = dayStart(min);
        month.set(Calendar.DAY_OF_MONTH, 1);
        while (month.before(maxCal)) {
            months.add(new CalendarCellItem(month.get(Calendar.MONTH), month.get(Calendar.YEAR), month.getTime()));
            cells.add(buildMonth(month, minCal, maxCal));
            month.add(Calendar.MONTH, 1);
        }
        adapter.notifyDataSetChanged();
        return new FluentInitializer();
    }

    List<List<MonthCellDescriptor>> buildMonth(Calendar month, Calendar min, Calendar max) {
        List<List<MonthCellDescriptor>> weeks = new ArrayList<>();
        Calendar day = (Calendar) month.clone();
        // Steps back to the start of the locale's week. If the month begins on a Wednesday (4) and
        // weeks start on Monday (2), offset is (4 - 2 + 7) % 7 = 2, so the grid opens on the
        // Monday before.
        int offset = (day.get(Calendar.DAY_OF_WEEK) - Calendar.getInstance(locale).getFirstDayOfWeek() + 7) % 7;
        day.add(Calendar.DAY_OF_MONTH, -offset);
        do {
            List<MonthCellDescriptor> week = new ArrayList<>();
            for (int d = 0; d < 7; d++) {
                boolean current = day.get(Calendar.MONTH) == month.get(Calendar.MONTH);
                // min counts as inside the range and max does not. Cells of neighbouring months
                // are always unselectable because inRange is combined with current.
                boolean inRange = !day.before(min) && day.before(max);
                week.add(new MonthCellDescriptor(day.getTime(), current, current && inRange));
                day.add(Calendar.DAY_OF_MONTH, 1);
            }
            weeks.add(week);
        } while (day.get(Calendar.MONTH) == month.get(Calendar.MONTH));
        return weeks;
    }

    /** When set, days before today cannot be picked. */
    public void setDisablePastDays(boolean disablePastDays) {
        // Only redraws; days already picked before today stay picked.
        disablePast = disablePastDays;
        validateAndUpdate();
    }

    /** Scrolls to the month of today. */
    public void scrollToToday() {
        scrollToDate(new Date());
    }

    /** Picks the day, or unpicks it in multiple mode when it is picked, without telling the listener. */
    public void selectDate(Date date) {
        // Neither isSelectable nor the listeners are used here, so code can pick days that a tap
        // could not.
        MonthCellDescriptor cell = findCell(date);
        if (cell == null) {
            return;
        }
        if (mode == 1) {
            clearSelection();
            select(cell, true);
        } else {
            select(cell, !cell.isSelected);
        }
        validateAndUpdate();
    }

    /** Unpicks every day. */
    public void clearSelectedDates() {
        clearSelection();
        validateAndUpdate();
    }

    /** Redraws the cells after their flags changed. */
    public void validateAndUpdate() {
        // Every month view is built again from the cell flags, since getView ignores convertView.
        adapter.notifyDataSetChanged();
    }

    /** Redraws after the picked cells were dropped from outside. */
    public void notifySelectionCleared() {
        validateAndUpdate();
    }

    public List<List<List<MonthCellDescriptor>>> getRawCells() {
        return cells;
    }

    /** Whether both calendars fall on the same day. */
    public static boolean sameDate(Calendar first, Calendar second) {
        // Compares year and day of year, each read in its own calendar's time zone.
        return first.get(Calendar.YEAR) == second.get(Calendar.YEAR)
                && first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR);
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        dateListener = listener;
    }

    public void setOnInvalidDateSelectedListener(OnInvalidDateSelectedListener listener) {
        invalidListener = listener;
    }

    public void setDateSelectableFilter(DateSelectableFilter filter) {
        selectableFilter = filter;
    }

    public void setOnDateLongClickListener(OnDateLongClickListener listener) {
        longClickListener = listener;
    }

    /** Replaces the tap handling, e.g. with one that treats days off apart. */
    public void setClickHandler(CellClickedListener handler) {
        clickHandler = handler;
    }

    boolean isSelectable(MonthCellDescriptor cell) {
        // Checks run in order: outside the month or range, then before today's midnight (today
        // itself stays allowed), then the optional filter.
        if (!cell.isCurrentMonth || !cell.isSelectable) {
            return false;
        }
        if (disablePast && cell.date.before(dayStart(new Date()).getTime())) {
            return false;
        }
        return selectableFilter == null || selectableFilter.isDateSelectable(cell.date);
    }

    void select(MonthCellDescriptor cell, boolean selected) {
        // Adds without a duplicate check. The callers avoid duplicates by clearing first in mode
        // 1, toggling in multiple mode, or skipping cells already picked.
        cell.isSelected = selected;
        if (selected) {
            selectedCells.add(cell);
            Calendar day = Calendar.getInstance(locale);
            day.setTime(cell.date);
            selectedCals.add(day);
        } else {
            selectedCells.remove(cell);
            Calendar day = Calendar.getInstance(locale);
            day.setTime(cell.date);
            // Walks backwards so that removing an entry does not shift the ones still to check;
            // every entry of the same day is dropped.
            for (int n = selectedCals.size() - 1; n >= 0; n--) {
                if (sameDate(selectedCals.get(n), day)) {
                    selectedCals.remove(n);
                }
            }
        }
    }

    void clearSelection() {
        // Only the picked cells need their flag reset, since no other cell has it set.
        for (MonthCellDescriptor cell : selectedCells) {
            cell.isSelected = false;
        }
        selectedCells.clear();
        selectedCals.clear();
    }

    /**
     * Matches only cells of their own month, so a day shown greyed at the edge of a neighbouring
     * month resolves to its own month's cell. It returns null outside the months built by init.
     */
    MonthCellDescriptor findCell(Date date) {
        Calendar wanted = Calendar.getInstance(locale);
        wanted.setTime(date);
        Calendar cellDay = Calendar.getInstance(locale);
        for (List<List<MonthCellDescriptor>> month : cells) {
            for (List<MonthCellDescriptor> week : month) {
                for (MonthCellDescriptor cell : week) {
                    cellDay.setTime(cell.date);
                    if (cell.isCurrentMonth && sameDate(cellDay, wanted)) {
                        return cell;
                    }
                }
            }
        }
        return null;
    }

    void scrollToDate(Date date) {
        Calendar wanted = Calendar.getInstance(locale);
        wanted.setTime(date);
        for (int n = 0; n < months.size(); n++) {
            CalendarCellItem item = months.get(n);
            if (item.month == wanted.get(Calendar.MONTH) && item.year == wanted.get(Calendar.YEAR)) {
                final int index = n;
                // Posting defers setSelection to the view's message queue, so it runs after the
                // pending adapter change. A date whose month is not shown causes no scroll.
                post(() -> setSelection(index));
                return;
            }
        }
    }

    static Calendar dayStart(Date date) {
        // Uses the default time zone, giving midnight at the start of that day.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /** One row a month: its title, the weekday names and the weeks. */
    final class MonthAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return months.size();
        }

        @Override
        public Object getItem(int position) {
            return months.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Context context = parent.getContext();
            LinearLayout monthView = new LinearLayout(context);
            monthView.setOrientation(LinearLayout.VERTICAL);
            CalendarCellItem item = months.get(position);
            TextView title = new TextView(context);
            title.setGravity(Gravity.CENTER);
            title.setTypeface(Typeface.DEFAULT_BOLD);
            title.setText(new SimpleDateFormat("LLLL yyyy", locale).format(item.date));
            monthView.addView(title);
            String[] dayNames = new DateFormatSymbols(locale).getShortWeekdays();
            LinearLayout header = row(context);
            int first = Calendar.getInstance(locale).getFirstDayOfWeek();
            for (int d = 0; d < 7; d++) {
                // getShortWeekdays is indexed 1 to 7 from Sunday. With Monday (2) first, d = 0
                // gives index 2 and d = 6 gives (1 + 6) % 7 + 1 = 1, Sunday.
                header.addView(cellText(context, dayNames[(first - 1 + d) % 7 + 1]));
            }
            monthView.addView(header);
            for (List<MonthCellDescriptor> week : cells.get(position)) {
                LinearLayout weekView = row(context);
                for (final MonthCellDescriptor cell : week) {
                    weekView.addView(dayView(context, cell));
                }
                monthView.addView(weekView);
            }
            return monthView;
        }

        LinearLayout row(Context context) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            return row;
        }

        TextView cellText(Context context, String text) {
            TextView view = new TextView(context);
            view.setGravity(Gravity.CENTER);
            // Zero width with weight 1 makes the seven cells of a row equal columns.
            view.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            view.setText(text);
            return view;
        }

        View dayView(Context context, final MonthCellDescriptor cell) {
            Calendar day = Calendar.getInstance(locale);
            day.setTime(cell.date);
            // A day with sessions shows a second line with a bullet and the count, e.g. "12\n•3".
            String text = cell.isCurrentMonth ? String.valueOf(day.get(Calendar.DAY_OF_MONTH)) : "";
            if (cell.isCurrentMonth && cell.sessionCount > 0) {
                text += "\n\u2022" + cell.sessionCount;
            }
            TextView view = cellText(context, text);
            view.setPadding(0, 16, 0, 16);
            // Days of neighbouring months stay blank, without colours or click handlers.
            if (!cell.isCurrentMonth) {
                return view;
            }
            boolean selectable = isSelectable(cell);
            // Picked days are white on green, selectable days black, and the rest light grey; days
            // with free slots are bold.
            view.setTextColor(cell.isSelected ? Color.WHITE : selectable ? Color.BLACK : Color.LTGRAY);
            if (cell.isSelected) {
                view.setBackgroundColor(Color.rgb(0x4c, 0xaf, 0x50));
            }
            if (cell.hasSlots) {
                view.setTypeface(Typeface.DEFAULT_BOLD);
            }
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickHandler.handleClick(cell.date);
                }
            });
            view.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (longClickListener == null) {
                        // Returning false lets the view go on with its normal click handling when
                        // no long-click listener is set.
                        return false;
                    }
                    longClickListener.onDateLongClick(cell.date);
                    return true;
                }
            });
            return view;
        }
    }
}
