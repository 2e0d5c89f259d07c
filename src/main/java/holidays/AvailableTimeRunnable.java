/*
 * Menu action for the available-time entry. It shows progress and asks MasterScheduleLoader for
 * the master's schedule over AppUtils' period around the chosen day. AvailableSlotsLoadCallback
 * then picks out that day's slots and hides the progress.
 */
package holidays;

import java.util.Calendar;
import java.util.Date;

import app.master.schedule2.MasterScheduleLoader;

import ru.dalvetix.model.Master;

import utils.AppUtils;

public final class AvailableTimeRunnable implements Runnable {
    private final DayMenuController.DayState state;

    private final DayMenuController helper;

    public AvailableTimeRunnable(DayMenuController helper, DayMenuController.DayState dayState) {
        this.helper = helper;
        this.state = dayState;
    }

    @Override
    public final void run() {
        if(this.helper.fragment.getActivity() == null) {
            return;
        }

        Master master = this.state.master;
        Date date = this.state.date;
        // The progress shown here is hidden by AvailableSlotsLoadCallback on success or failure.
        AppUtils.showProgress(false);
        Calendar instance = Calendar.getInstance();
        instance.setTime(date);
        // Both bounds are taken as the start of day of AppUtils' period start and period end for
        // the date.
        Calendar start = AppUtils.startOfDay(AppUtils.startOfPeriod(instance));
        Calendar end = AppUtils.startOfDay(AppUtils.endOfPeriod(instance));
        MasterScheduleLoader.getInstance().requestSchedule(master, start.getTime(), end.getTime());
        // The callback looks up state.date as its map key; openDay already set that date to the
        // start of the day.
        MasterScheduleLoader.getInstance().requestScheduleAsync(master, start.getTime(), end.getTime(), new AvailableSlotsLoadCallback(helper, date));
    }
}
