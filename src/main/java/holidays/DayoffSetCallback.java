/*
 * Callback for creating or deleting a day off. On success it passes a DateHolder for the affected
 * date to o4.c.b().f; on failure it does nothing.
 */
package holidays;

import java.util.Date;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.salon.schedule.DateHolder;

public final class DayoffSetCallback implements Callback {
    private final Date date;

    public DayoffSetCallback(Date date) {
        this.date = date;
    }

    @Override
    public final void success(Object result, Response response) {
        String message = (String)result;
        DateHolder dateHolder = new DateHolder(date);
        o4.c.b().f(dateHolder);
    }

    /**
     * A failed request shows no message and leaves every view unchanged.
     */
    @Override
    public final void failure(RetrofitError error) {
    }
}
