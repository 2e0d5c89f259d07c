/*
 * A long press on a calendar date toggles a holiday on that date. If the owner's items already
 * hold an item that matches the date, the holiday is deleted; otherwise one is created. In both
 * cases DayUpdateCallback reloads the month when the request succeeds.
 */
package app.schedule2;

import android.view.View;

import utils.AppUtils;

import java.util.Date;

import app.api.callbacks.CustomerApi;
import app.calendar.CalendarDay;
import app.calendar.DateView;
import app.dashboard3.ActionHandler;

public final class DayLongClickListener implements View.OnLongClickListener
{
    public final ScheduleCalendar owner;

    public DayLongClickListener(ScheduleCalendar a)
    {
        owner = a;
    }

    @Override
    public final boolean onLongClick(View v)
    {
        ScheduleCalendar owner = this.owner;

        // A view that is not a DateView, or one with no date, is ignored, but the press is still
        // consumed.
        if (v instanceof DateView)
        {
            CalendarDay day = ((DateView) v).getDate();

            if (day != null)
            {
                Date target = day.toDate();

                DayUpdateCallback callback = new DayUpdateCallback(owner);

                // check if there is a day item...
                ScheduleCalendar.ScheduleItem item = AppUtils.find(owner.items, new ActionHandler(target, 8));

                // if yes, delete it...
                if (item != null)
                    CustomerApi.getInstance().deleteHoliday(AppUtils.formatDate(target), callback);
                else // create it...
                    CustomerApi.getInstance().createHoliday(AppUtils.formatDate(target), callback);

                // This runs as soon as the request is sent, before any response arrives, so it
                // redraws the items as they are now; the updated data comes later, when the
                // callback reloads the month.
                owner.renderItems();

            }
        }

        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }

}
