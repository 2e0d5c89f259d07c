package app.calendar;

import com.shuhart.materialcalendarview.MaterialCalendarView;

/**
 * Told when a day of the month calendar is selected or unselected.
 */
public interface DateSelectedListener {
    void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected);
}
