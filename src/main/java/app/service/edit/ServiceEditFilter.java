package app.service.edit;

import app.calendar.CalendarDay;
import app.calendar.DateView;
import app.function.Predicate;
import app.kotlin.ViewUtils;
import app.schedule2.ScheduleCalendar;

/**
 * A filter over list items bound to one value; kind picks what it matches.
 * 3: the schedule calendar's item of the day view's date that holds its own slots.
 */
public final class ServiceEditFilter implements Predicate<Object> {
    public final Object target;
    public final int kind;

    public ServiceEditFilter(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public boolean apply(Object item) {
        if (kind != 3) {
            throw new IllegalStateException("kind " + kind + " is not a filter");
        }
        CalendarDay day = ((DateView) target).getDate();
        ScheduleCalendar.ScheduleItem scheduleItem = (ScheduleCalendar.ScheduleItem) item;
        return day != null && ViewUtils.areEqual(scheduleItem.date, day.toDate()) && scheduleItem.slots != null;
    }
}
