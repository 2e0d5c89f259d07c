// Stand-in for shuhart's MaterialCalendarView (com.shuhart.materialcalendarview), which Maven Central
// does not serve: one month as a grid of day cells, with weekday labels, paging by swipe, and
// selection of one day (mode 1), several days (2) or a range (3), told to the listeners in i, j, k.
// The app's callers use the shrunk library's short member names (a, b, f, g, i), kept here.
package com.shuhart.materialcalendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.calendar.CalendarDay;
import app.calendar.DateSelectedListener;
import app.calendar.DateView;
import app.calendar.MonthChangedListener;
import daydraw.DayDrawData;
import daydraw.DayDrawDelegate;
import days.RangeSelectionListener;

public class MaterialCalendarView extends LinearLayout {

    private static final int SELECTION_MODE_NONE = 0;
    private static final int SELECTION_MODE_SINGLE = 1;
    private static final int SELECTION_MODE_MULTIPLE = 2;
    private static final int SELECTION_MODE_RANGE = 3;

    /** Date selection listeners. */
    public final List<DateSelectedListener> i = new ArrayList<>();
    /** Month change listeners. */
    public final List<MonthChangedListener> j = new ArrayList<>();
    /** Range selection listeners. */
    public final List<RangeSelectionListener> k = new ArrayList<>();

    private final TextView monthTitle;
    private final TextView[] weekDayViews = new TextView[7];
    private final DateView[] dayViews = new DateView[42];
    private final List<CalendarDay> selected = new ArrayList<>();
    private final GestureDetector swipes;
    private int selectionMode = SELECTION_MODE_SINGLE;
    private boolean pagingEnabled = true;
    private int selectionRangeColor = 0xFFE0E0E0;
    private CalendarDay currentMonth;
    private DayDrawDelegate dayDrawDelegate = new DefaultDelegate();

    public MaterialCalendarView(Context context) {
        this(context, null);
    }

    public MaterialCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        monthTitle = new TextView(context);
        monthTitle.setGravity(Gravity.CENTER);
        addView(monthTitle, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        int firstDay = Calendar.getInstance().getFirstDayOfWeek();
        String[] names = new DateFormatSymbols().getShortWeekdays();
        LinearLayout labels = new LinearLayout(context);
        for (int d = 0; d < 7; d++) {
            weekDayViews[d] = new TextView(context);
            weekDayViews[d].setGravity(Gravity.CENTER);
            weekDayViews[d].setText(names[(firstDay - 1 + d) % 7 + 1]);
            labels.addView(weekDayViews[d], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        addView(labels, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        OnClickListener dayClick = new OnClickListener() {
            @Override
            public void onClick(View v) {
                onDayClicked(((DateView) v).getDate());
            }
        };
        float density = context.getResources().getDisplayMetrics().density;
        for (int row = 0; row < 6; row++) {
            LinearLayout week = new LinearLayout(context);
            for (int d = 0; d < 7; d++) {
                DateView cell = new DateView(context, this, row * 7 + d);
                cell.setOnClickListener(dayClick);
                dayViews[row * 7 + d] = cell;
                week.addView(cell, new LayoutParams(0, (int) (40 * density), 1f));
            }
            addView(week, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        swipes = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (!pagingEnabled || e1 == null || Math.abs(velocityX) < Math.abs(velocityY)) {
                    return false;
                }
                showMonth(shift(currentMonth, velocityX < 0 ? 1 : -1), true);
                return true;
            }
        });
        showMonth(new CalendarDay(Calendar.getInstance()), false);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        swipes.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    public int getSelectionMode() {
        return selectionMode;
    }

    /** Changing the mode clears the selection. */
    public void setSelectionMode(int mode) {
        selectionMode = mode;
        selected.clear();
        refresh();
    }

    public void setMonthIndicatorVisible(boolean visible) {
        monthTitle.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setPagingEnabled(boolean enabled) {
        pagingEnabled = enabled;
    }

    public void setSelectionRangeColor(int color) {
        selectionRangeColor = color;
        refresh();
    }

    /** Seven labels from the first day of the week on; a null label shows nothing. */
    public void setWeekDayLabels(String[] labels) {
        for (int d = 0; d < 7; d++) {
            weekDayViews[d].setText(labels[d] == null ? "" : labels[d]);
        }
    }

    public DayDrawDelegate getDayDrawDelegate() {
        return dayDrawDelegate;
    }

    public void setDayDrawDelegate(DayDrawDelegate delegate) {
        dayDrawDelegate = delegate;
        refresh();
    }

    /** The selected days in date order. */
    public List<CalendarDay> getSelectedDates() {
        List<CalendarDay> dates = new ArrayList<>(selected);
        Collections.sort(dates, new Comparator<CalendarDay>() {
            @Override
            public int compare(CalendarDay x, CalendarDay y) {
                return x.isBefore(y) ? -1 : x.equals(y) ? 0 : 1;
            }
        });
        return dates;
    }

    /** The first day of the shown month. */
    public CalendarDay getCurrentDate() {
        return currentMonth;
    }

    public CharSequence getCalendarContentDescription() {
        return getContentDescription() != null ? getContentDescription() : "Calendar";
    }

    /** Clears the selection. */
    public void a() {
        selected.clear();
        refresh();
    }

    /** Tells the date selection listeners that day was selected or unselected. */
    public void b(CalendarDay day, boolean isSelected) {
        for (DateSelectedListener listener : new ArrayList<>(i)) {
            listener.onDateSelected(this, day, isSelected);
        }
    }

    /** Selects every day from first to last, in either order. */
    public void f(CalendarDay first, CalendarDay last) {
        selected.clear();
        selected.addAll(daysBetween(first, last));
        refresh();
    }

    /** Shows the month of day. */
    public void g(CalendarDay day, boolean animate) {
        // The animate flag is ignored and the month switches at once, where the library's calendar
        // scrolls its month pager smoothly when asked to.
        showMonth(day, true);
    }

    /** Makes day the only selected day; null clears the selection. */
    public void i(CalendarDay day) {
        selected.clear();
        if (day != null) {
            selected.add(day);
        }
        refresh();
    }

    /** Shows the month before the shown one. */
    public void previousDay() {
        showMonth(shift(currentMonth, -1), true);
    }

    /** Redraws every day cell. */
    public void refresh() {
        for (DateView cell : dayViews) {
            cell.invalidate();
        }
    }

    private void onDayClicked(CalendarDay day) {
        if (day == null || selectionMode == SELECTION_MODE_NONE) {
            return;
        }
        boolean wasSelected = selected.contains(day);
        if (selectionMode == SELECTION_MODE_MULTIPLE) {
            if (wasSelected) {
                selected.remove(day);
            } else {
                selected.add(day);
            }
            refresh();
            b(day, !wasSelected);
        } else if (selectionMode == SELECTION_MODE_RANGE && selected.size() == 1 && !wasSelected) {
            List<CalendarDay> range = daysBetween(selected.get(0), day);
            selected.clear();
            selected.addAll(range);
            refresh();
            for (RangeSelectionListener listener : new ArrayList<>(k)) {
                listener.onRangeSelected(this, range);
            }
        } else {
            selected.clear();
            if (!wasSelected || selectionMode == SELECTION_MODE_RANGE) {
                selected.add(day);
            }
            refresh();
            b(day, selected.contains(day));
        }
    }

    private void showMonth(CalendarDay day, boolean notify) {
        CalendarDay first = new CalendarDay(day.year, day.month, 1);
        boolean changed = !first.equals(currentMonth);
        currentMonth = first;
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(first.year, first.month, 1);
        monthTitle.setText(new SimpleDateFormat("LLLL yyyy").format(calendar.getTime()));
        int offset = (calendar.get(Calendar.DAY_OF_WEEK) - calendar.getFirstDayOfWeek() + 7) % 7;
        int length = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int n = 0; n < dayViews.length; n++) {
            int dayOfMonth = n - offset + 1;
            boolean inMonth = dayOfMonth >= 1 && dayOfMonth <= length;
            dayViews[n].setDate(inMonth ? new CalendarDay(first.year, first.month, dayOfMonth) : null);
            dayViews[n].setEnabled(inMonth);
        }
        if (changed && notify) {
            for (MonthChangedListener listener : new ArrayList<>(j)) {
                listener.onMonthChanged(this, first);
            }
        }
    }

    private static CalendarDay shift(CalendarDay month, int months) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(month.year, month.month, 1);
        calendar.add(Calendar.MONTH, months);
        return new CalendarDay(calendar);
    }

    private static List<CalendarDay> daysBetween(CalendarDay a, CalendarDay b) {
        CalendarDay from = b.isBefore(a) ? b : a;
        CalendarDay to = b.isBefore(a) ? a : b;
        List<CalendarDay> days = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(from.year, from.month, from.day);
        for (CalendarDay d = from; !d.isAfter(to); d = new CalendarDay(calendar)) {
            days.add(d);
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return days;
    }

    /** Fills selected days with a circle, or the inner days of a selected range with the range colour. */
    private final class DefaultDelegate implements DayDrawDelegate {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        @Override
        public void onDayDrawStart(int index) {
        }

        @Override
        public void drawDay(Canvas canvas, DayDrawData data, DateView dayView) {
            List<CalendarDay> dates = getSelectedDates();
            boolean isSelected = dates.contains(dayView.getDate());
            dayView.setChecked(isSelected);
            boolean rangeInside = isSelected && selectionMode == SELECTION_MODE_RANGE && dates.size() > 1
                    && !dayView.getDate().equals(dates.get(0)) && !dayView.getDate().equals(dates.get(dates.size() - 1));
            if (rangeInside) {
                paint.setColor(selectionRangeColor);
                canvas.drawRect(0, data.centerY - data.radius, dayView.getWidth(), data.centerY + data.radius, paint);
                dayView.setTextColor(Color.BLACK);
            } else if (isSelected) {
                paint.setColor(Color.DKGRAY);
                canvas.drawCircle(data.centerX, data.centerY, data.radius * 0.8f, paint);
                dayView.setTextColor(Color.WHITE);
            } else {
                dayView.setTextColor(Color.BLACK);
            }
        }

        @Override
        public void onDayDrawEnd(int index) {
        }
    }
}
