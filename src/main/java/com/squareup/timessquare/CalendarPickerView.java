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
    public final List<List<List<MonthCellDescriptor>>> b = new ArrayList<>();
    /** Picked cells. */
    public final List<MonthCellDescriptor> f = new ArrayList<>();
    /** Session counts by day. */
    public final Map<Date, Integer> g = new HashMap<>();
    /** Picked days. */
    public final List<Calendar> i = new ArrayList<>();
    public Locale j = Locale.getDefault();

    final List<CalendarCellItem> months = new ArrayList<>();
    final MonthAdapter adapter = new MonthAdapter();
    int mode = 1;
    boolean disablePast;
    OnDateSelectedListener dateListener;
    OnInvalidDateSelectedListener invalidListener;
    DateSelectableFilter selectableFilter;
    g_2 longClickListener;
    c clickHandler = new c();

    public interface OnDateSelectedListener {
        void onDateSelected(Date date);

        void onDateUnselected(Date date);
    }

    /** The picker's selection listener under its shrunk name. */
    public interface h_2 extends OnDateSelectedListener {
    }

    /** Long click on a day. */
    public interface g_2 {
        void a(Date date);
    }

    public interface OnInvalidDateSelectedListener {
        void onInvalidDateSelected(Date date);
    }

    public interface DateSelectableFilter {
        boolean isDateSelectable(Date date);
    }

    /** Set-up returned by h(): a() sets the selection mode, b() picks a day and shows its month. */
    public final class d_2 {
        public d_2 a(int selectionMode) {
            mode = selectionMode;
            k();
            return this;
        }

        public d_2 b(Date date) {
            MonthCellDescriptor cell = findCell(date);
            if (cell != null && !cell.isSelected) {
                select(cell, true);
            }
            scrollToDate(date);
            return this;
        }
    }

    /** A cell together with the index of its month. */
    public static final class f_2 {
        public final MonthCellDescriptor a;
        public final int b;

        public f_2(MonthCellDescriptor cell, int monthIndex) {
            this.a = cell;
            this.b = monthIndex;
        }
    }

    /** Handles a tap on a day: checks that it may be picked, toggles it and tells the listener. */
    public class c {
        public void a(Date date) {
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
            boolean selected = mode == 1 || !cell.isSelected;
            if (mode == 1) {
                clearSelection();
            }
            select(cell, selected);
            k();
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
        setDivider(null);
        setDividerHeight(0);
        setAdapter(adapter);
    }

    /** Shows the months from min up to (not including) max. */
    public d_2 h(Date min, Date max, Locale locale) {
        j = locale;
        months.clear();
        b.clear();
        f.clear();
        i.clear();
        g.clear();
        Calendar minCal = dayStart(min);
        Calendar maxCal = dayStart(max);
        Calendar month = dayStart(min);
        month.set(Calendar.DAY_OF_MONTH, 1);
        while (month.before(maxCal)) {
            months.add(new CalendarCellItem(month.get(Calendar.MONTH), month.get(Calendar.YEAR), month.getTime()));
            b.add(buildMonth(month, minCal, maxCal));
            month.add(Calendar.MONTH, 1);
        }
        adapter.notifyDataSetChanged();
        return new d_2();
    }

    List<List<MonthCellDescriptor>> buildMonth(Calendar month, Calendar min, Calendar max) {
        List<List<MonthCellDescriptor>> weeks = new ArrayList<>();
        Calendar day = (Calendar) month.clone();
        int offset = (day.get(Calendar.DAY_OF_WEEK) - Calendar.getInstance(j).getFirstDayOfWeek() + 7) % 7;
        day.add(Calendar.DAY_OF_MONTH, -offset);
        do {
            List<MonthCellDescriptor> week = new ArrayList<>();
            for (int d = 0; d < 7; d++) {
                boolean current = day.get(Calendar.MONTH) == month.get(Calendar.MONTH);
                boolean inRange = !day.before(min) && day.before(max);
                week.add(new MonthCellDescriptor(day.getTime(), current, current && inRange));
                day.add(Calendar.DAY_OF_MONTH, 1);
            }
            weeks.add(week);
        } while (day.get(Calendar.MONTH) == month.get(Calendar.MONTH));
        return weeks;
    }

    /** When set, days before today cannot be picked. */
    public void e(boolean disablePastDays) {
        disablePast = disablePastDays;
        k();
    }

    /** Scrolls to the month of today. */
    public void o() {
        scrollToDate(new Date());
    }

    /** Picks the day, or unpicks it in multiple mode when it is picked, without telling the listener. */
    public void p(Date date) {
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
        k();
    }

    /** Unpicks every day. */
    public void b() {
        clearSelection();
        k();
    }

    /** Redraws the cells after their flags changed. */
    public void k() {
        adapter.notifyDataSetChanged();
    }

    /** Redraws after the picked cells were dropped from outside. */
    public void r() {
        k();
    }

    public List<List<List<MonthCellDescriptor>>> getRawCells() {
        return b;
    }

    /** Whether both calendars fall on the same day. */
    public static boolean l(Calendar first, Calendar second) {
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

    public void setOnDateLongClickListener(g_2 listener) {
        longClickListener = listener;
    }

    /** Replaces the tap handling, e.g. with one that treats days off apart. */
    public void setClickHandler(c handler) {
        clickHandler = handler;
    }

    boolean isSelectable(MonthCellDescriptor cell) {
        if (!cell.isCurrentMonth || !cell.isSelectable) {
            return false;
        }
        if (disablePast && cell.date.before(dayStart(new Date()).getTime())) {
            return false;
        }
        return selectableFilter == null || selectableFilter.isDateSelectable(cell.date);
    }

    void select(MonthCellDescriptor cell, boolean selected) {
        cell.isSelected = selected;
        if (selected) {
            f.add(cell);
            Calendar day = Calendar.getInstance(j);
            day.setTime(cell.date);
            i.add(day);
        } else {
            f.remove(cell);
            Calendar day = Calendar.getInstance(j);
            day.setTime(cell.date);
            for (int n = i.size() - 1; n >= 0; n--) {
                if (l(i.get(n), day)) {
                    i.remove(n);
                }
            }
        }
    }

    void clearSelection() {
        for (MonthCellDescriptor cell : f) {
            cell.isSelected = false;
        }
        f.clear();
        i.clear();
    }

    MonthCellDescriptor findCell(Date date) {
        Calendar wanted = Calendar.getInstance(j);
        wanted.setTime(date);
        Calendar cellDay = Calendar.getInstance(j);
        for (List<List<MonthCellDescriptor>> month : b) {
            for (List<MonthCellDescriptor> week : month) {
                for (MonthCellDescriptor cell : week) {
                    cellDay.setTime(cell.date);
                    if (cell.isCurrentMonth && l(cellDay, wanted)) {
                        return cell;
                    }
                }
            }
        }
        return null;
    }

    void scrollToDate(Date date) {
        Calendar wanted = Calendar.getInstance(j);
        wanted.setTime(date);
        for (int n = 0; n < months.size(); n++) {
            CalendarCellItem item = months.get(n);
            if (item.month == wanted.get(Calendar.MONTH) && item.year == wanted.get(Calendar.YEAR)) {
                final int index = n;
                post(() -> setSelection(index));
                return;
            }
        }
    }

    static Calendar dayStart(Date date) {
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
            title.setText(new SimpleDateFormat("LLLL yyyy", j).format(item.date));
            monthView.addView(title);
            String[] dayNames = new DateFormatSymbols(j).getShortWeekdays();
            LinearLayout header = row(context);
            int first = Calendar.getInstance(j).getFirstDayOfWeek();
            for (int d = 0; d < 7; d++) {
                header.addView(cellText(context, dayNames[(first - 1 + d) % 7 + 1]));
            }
            monthView.addView(header);
            for (List<MonthCellDescriptor> week : b.get(position)) {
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
            view.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            view.setText(text);
            return view;
        }

        View dayView(Context context, final MonthCellDescriptor cell) {
            Calendar day = Calendar.getInstance(j);
            day.setTime(cell.date);
            String text = cell.isCurrentMonth ? String.valueOf(day.get(Calendar.DAY_OF_MONTH)) : "";
            if (cell.isCurrentMonth && cell.sessionCount > 0) {
                text += "\n\u2022" + cell.sessionCount;
            }
            TextView view = cellText(context, text);
            view.setPadding(0, 16, 0, 16);
            if (!cell.isCurrentMonth) {
                return view;
            }
            boolean selectable = isSelectable(cell);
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
                    clickHandler.a(cell.date);
                }
            });
            view.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (longClickListener == null) {
                        return false;
                    }
                    longClickListener.a(cell.date);
                    return true;
                }
            });
            return view;
        }
    }
}
