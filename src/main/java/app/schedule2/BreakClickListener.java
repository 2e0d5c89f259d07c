/*
 * Handles a click on one weekday row built by WeekScheduleAdapter. It turns the row's
 * BreakDetector and day-off flag into a DaySchedule and opens DayScheduleActivity for that weekday
 * through the adapter's host activity. The data comes from the moment the row was built, except
 * the day-off flag, which is read when the click happens.
 */
package app.schedule2;

import android.view.View;

import app.ref.DayOffFlag;

import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.ScheduleSlots;
import ru.dalvetix.model.WeekDay;
import ru.dalvetix.model.WorkSlots;

import app.dialog2.DayScheduleActivity;

public final class BreakClickListener implements View.OnClickListener
{
    public final WorkSlots.BreakDetector breakDetector;
    public final DayOffFlag isDayOff;
    /**
     * A Calendar.DAY_OF_WEEK value (1 for Sunday through 7 for Saturday), taken from the adapter's
     * calendar when the row was built.
     */
    public final int dayIndex;
    public final WeekScheduleAdapter owner;

    public BreakClickListener(final WorkSlots.BreakDetector breakDetector, final DayOffFlag isDayOff, final int dayIndex, final WeekScheduleAdapter owner)
    {
        this.breakDetector = breakDetector;
        this.isDayOff = isDayOff;
        this.dayIndex = dayIndex;
        this.owner = owner;
    }

    @Override
    public final void onClick(View v)
    {
        final WorkSlots.BreakDetector breakDetector = this.breakDetector;
        final DayOffFlag isDayoff = this.isDayOff;
        final int dayIndex = this.dayIndex;
        final WeekScheduleAdapter owner = this.owner;

        // A day with no break gets a WeekDay(0, 0) as its break interval.
        WeekDay breakInterval = (breakDetector.getFirstBreak()==null? new WeekDay(0, 0) : breakDetector.getFirstBreak());
        // The work interval runs from the start of the first interval to the end of the last, so
        // any gaps between intervals fall inside it.
        WeekDay workInterval = new WeekDay(breakDetector.getFirstInterval().start, breakDetector.getLastInterval().end);

        // dayIndex also selects the master's public slots for this weekday from the shared
        // GlobalData master.
        DayScheduleActivity.DaySchedule sched = new DayScheduleActivity.DaySchedule(isDayoff.value, workInterval, breakInterval,
                new ScheduleSlots(workInterval, breakInterval,
                        GlobalData.getInstance().getMaster().public_work_slots.getSlotsForDay(dayIndex)));

        DayScheduleActivity.Companion.launch(owner.host, sched, dayIndex, null, 8383);
    }
}
