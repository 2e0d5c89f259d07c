package tasks;

import com.shuhart.materialcalendarview.MaterialCalendarView;

import app.calendar.CalendarDay;

/**
 * Posted after a month row is laid out: shows the row's month in its calendar again, once the
 * view has its size. Kind 17 is the date filter's month row.
 */
public final class DeferredSelection implements Runnable {
    public final MaterialCalendarView calendarView;
    public final CalendarDay day;
    public final int kind;

    public DeferredSelection(MaterialCalendarView calendarView, CalendarDay day, int kind) {
        this.calendarView = calendarView;
        this.day = day;
        this.kind = kind;
    }

    @Override
    public void run() {
        calendarView.g(day, false);
    }
}
