/*
 * Runs on the calendar view's thread after a month's slots arrive. If the fragment is still
 * attached, it works out the month's range, queries EventRepository for the GlobalData master's
 * slots in that range when a master is set, and redraws the cells through refreshDays.
 */
package holidays;

import calendar.CalendarCellItem;

import repository.EventRepository;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;
import java.util.Objects;

import ru.dalvetix.model.GlobalData;

import utils.AppUtils;

public final class LoadMonthSlotsRunnable implements Runnable {
    private final Map slots;
    private final FlexScheduleFragment fragment;
    private final CalendarCellItem day;

    public LoadMonthSlotsRunnable(FlexScheduleFragment flexScheduleFragment,  CalendarCellItem day,
        Map slots) {
        this.fragment = flexScheduleFragment;
        this.day = day;
        this.slots = slots;
    }

    @Override
    public final void run() {
        // The month may arrive after the fragment has left its activity, and refreshDays and
        // getHolder both need that activity.
        if(this.fragment.getActivity() == null) {
            return;
        }

        Calendar start = Calendar.getInstance();
        Calendar end = Calendar.getInstance();
        start.setTime(this.day.date);
        // The range starts one day after AppUtils.alignToMonth of the cell's date and ends one
        // month later less one day; a start of 1 March gives an end of 31 March.
        start = AppUtils.alignToMonth(start);
        start.add(Calendar.DAY_OF_YEAR, 1);
        end.setTimeInMillis(start.getTimeInMillis());
        end.add(Calendar.MONTH, 1);
        end.add(Calendar.DAY_OF_YEAR, -1);
        ArrayList days = new ArrayList();
        // With no master in GlobalData, the repository is not queried.
        if(GlobalData.getInstance().getMaster() != null) {
            EventRepository.getMasterSlots(start.getTime(), end.getTime(), GlobalData.getInstance().getMaster().id);
        }

        Calendar.getInstance();
        // Fails fast with a NullPointerException if the activity's DayoffCalendar is missing,
        // before refreshDays reads it.
        Objects.requireNonNull(FlexScheduleFragment.getHolder(fragment));
        this.fragment.refreshDays();
    }
}
