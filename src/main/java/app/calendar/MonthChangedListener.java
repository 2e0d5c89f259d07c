package app.calendar;

import com.shuhart.materialcalendarview.MaterialCalendarView;

/**
 * Told when the month calendar shows another month; date is the month's first day.
 */
public interface MonthChangedListener {
    void onMonthChanged(MaterialCalendarView widget, CalendarDay date);
}
