/*
 * After a holiday is created or deleted, clears the shared MasterPeriodFetcher and reloads the
 * month shown in the owner's calendar view. The failure callback has an empty body.
 */
package app.schedule2;

import app.report.period.MasterPeriodFetcher;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public final class DayUpdateCallback implements Callback
{
    public final ScheduleCalendar owner;

    public DayUpdateCallback(ScheduleCalendar calendar)
    {
        owner = calendar;
    }

    @Override
    public final void success(Object o, Response response)
    {
        // The fetcher is cleared first, so the month load that follows does not start from its
        // earlier contents.
        MasterPeriodFetcher.getInstance().clear();

        owner.loadMonth(owner.calendarView.getCurrentDate().toDate());
    }

    @Override
    public final void failure(RetrofitError error)
    {
    }
}
