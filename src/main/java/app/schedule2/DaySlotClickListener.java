/*
 * A click on a calendar day opens DayScheduleActivity for that date. Slots already saved for the
 * date in the owner's scheduleSlots are used when present. Otherwise new ScheduleSlots are built
 * from the weekly BreakDetector and the master's public slots for that weekday, and stamped with
 * the date. The launch passes both the day of week and the date.
 */
package app.schedule2;

import android.view.View;

import androidx.lifecycle.AppLocale;

import app.ref.DayOffFlag;
import app.ref.SlotHolder;

import utils.AppUtils;

import app.calendar.CalendarDay;
import app.dialog2.DayScheduleActivity;

import java.util.Calendar;

import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.ScheduleSlots;
import ru.dalvetix.model.WeekDay;
import ru.dalvetix.model.WorkSlots;

public final class DaySlotClickListener implements View.OnClickListener
{
    public final CalendarDay day;
    public final ScheduleCalendar owner;
    public final SlotHolder breakDetector;
    public final DayOffFlag isDayOff;

    public DaySlotClickListener(final CalendarDay day,
                                final ScheduleCalendar owner,
                                final SlotHolder breakDetector,
                                final DayOffFlag isDayOff)
    {
        this.day = day;
        this.owner = owner;
        this.breakDetector = breakDetector;
        this.isDayOff = isDayOff;
    }

    @Override
    public final void onClick(View v)
    {
        final DayOffFlag isDayoff = isDayOff;
        final SlotHolder breakDetector = this.breakDetector;

        // The calendar comes from AppLocale, but DAY_OF_WEEK numbering does not depend on the
        // locale (1 is Sunday, 7 is Saturday); it is the same numbering WeekScheduleAdapter uses
        // for weekly slots.
        final Calendar cal = AppLocale.instance.newCalendar();

        cal.setTime(day.toDate());

        int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);

        // check if there are saved slots for this date
        ScheduleSlots data = AppUtils.find(owner.scheduleSlots, new DaySlotFilter(day,1));

        // The holder must contain a WorkSlots.BreakDetector, or this cast throws
        // ClassCastException.
        WorkSlots.BreakDetector d = (WorkSlots.BreakDetector) breakDetector.value;

        // The work and break intervals always come from the weekly pattern, even when saved data
        // for the date exists, so DaySchedule pairs weekly bounds with day-specific slots.
        WeekDay workInterval = new WeekDay(d.getFirstInterval().start, d.getLastInterval().end);
        WeekDay breakInterval = (d.getFirstBreak()==null? new WeekDay(0, 0) : d.getFirstBreak());

        if (data==null)
        {
            data = new ScheduleSlots(workInterval, breakInterval,
                    GlobalData.getInstance().getMaster().public_work_slots.getSlotsForDay(dayOfWeek));

            // The new entry gets the date so that DaySlotFilter can match it by day.
            data.day = day.toDate();
        }



        DayScheduleActivity.DaySchedule sched = new DayScheduleActivity.DaySchedule(isDayoff.value, workInterval, breakInterval, data);
        DayScheduleActivity.Companion.launch(owner.host, sched, dayOfWeek, day.toDate(), 9843);
    }

}
