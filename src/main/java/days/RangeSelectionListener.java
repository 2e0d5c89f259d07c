package days;

import com.shuhart.materialcalendarview.MaterialCalendarView;

import java.util.List;

import app.calendar.CalendarDay;

/**
 * Told when a range of days is selected in the month calendar, with every day of it in order.
 */
public interface RangeSelectionListener {
    void onRangeSelected(MaterialCalendarView widget, List<CalendarDay> dates);
}
