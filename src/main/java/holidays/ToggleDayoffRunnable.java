/*
 * Menu action that flips the day-off state of the menu's day on the server. DayoffSetCallback then
 * passes a DateHolder for that date to o4.c.b().f.
 */
package holidays;

import java.util.Date;

import app.api.callbacks.CustomerApi;

import utils.AppUtils;

public final class ToggleDayoffRunnable implements Runnable {
    private final DayMenuController.DayState state;
    private final DayMenuController helper;
    private final boolean dayoff;

    public ToggleDayoffRunnable(DayMenuController dayMenuHelper, DayMenuController.DayState dayState, boolean dayoff) {
        this.helper = dayMenuHelper;
        this.state = dayState;
        this.dayoff = dayoff;
    }

    @Override
    public final void run() {
        Date date = this.state.date;
        // dayoff is the state captured when the menu was built, so a change made elsewhere since
        // then is not seen here.
        boolean dayoff = this.dayoff;
        DayoffSetCallback dayoffSetCallback = new DayoffSetCallback(date);
        CustomerApi api = CustomerApi.getInstance();
        String day = AppUtils.formatDate(date);
        // true deletes the existing day off and false creates one; both requests key the day by
        // AppUtils.formatDate of the date.
        if(dayoff) {
            api.deleteHoliday(day, dayoffSetCallback);
        }
        else {
            api.createHoliday(day, dayoffSetCallback);
        }
    }
}
