/*
 * Works as a predicate in one of two modes, chosen by kind. Kind 0 matches a
 * ScheduleCalendar.ScheduleItem with the same date (compared with ViewUtils.areEqual) and non-null
 * slots. Any other kind matches a ScheduleSlots whose day equals the date. The caller must pass
 * objects of the type that fits the kind, or the cast throws ClassCastException.
 */
package app.schedule2;

import app.calendar.CalendarDay;
import app.kotlin.ViewUtils;
import app.function.Predicate;

import ru.dalvetix.model.ScheduleSlots;

public final class DaySlotFilter implements Predicate<Object>
{
    public final int kind;
    public final CalendarDay day;
    public DaySlotFilter(CalendarDay day, int kind) { this.kind = kind; this.day = day; }

    @Override
    public final boolean apply(Object b)
    {
        switch (kind) {
            case 0:
                return ViewUtils.areEqual(((ScheduleCalendar.ScheduleItem) b).date, day.toDate()) && ((ScheduleCalendar.ScheduleItem) b).slots != null;

            default:
                return ((ScheduleSlots) b).day.equals(day.toDate());
        }
    }
}
