/*
 * Callback that runs after one day's days off are fetched. It records in the host activity's
 * DayoffCalendar whether the event's date is off, then redraws the calendar cells.
 */
package holidays;

import app.salon.schedule.DateHolder;

import dayoffs.DayoffMarker;

import java.util.Date;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.Dayoffs;

public final class DayoffsLoadCallback implements Callback {

    private final FlexScheduleFragment fragment;

    private final DateHolder event;

    public DayoffsLoadCallback(FlexScheduleFragment fragment, DateHolder event) {
        this.fragment = fragment;
        this.event = event;
    }

    @Override
    public final void success(Object result, Response response) {
        Dayoffs dayoffs = (Dayoffs)result;
        // The response may arrive after the fragment has left its activity, and getHolder casts
        // that activity, so the check must come first.
        if(fragment.getActivity() == null) {
            return;
        }

        DayoffMarker marker = FlexScheduleFragment.getHolder(fragment);
        Date date = event.date;
        // Only the event's own date is changed, set or cleared according to the response.
        marker.setDayoff(date, dayoffs.isDayoff(date));
        this.fragment.refreshDays();
    }

    @Override
    public final void failure(RetrofitError error) {
    }
}
