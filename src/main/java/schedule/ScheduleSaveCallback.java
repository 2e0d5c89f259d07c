/*
 * Retrofit callback for saving schedule dates: on success it clears ScheduleLoader, passes a
 * DateHolder for each saved date to c.b().f and finishes the reminder activity. On failure it does
 * nothing, so the activity stays open.
 */
package schedule;

import java.util.Date;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.master.schedule.ScheduleLoader;
import app.salon.schedule.DateHolder;
import o4.c;
import ru.dalvetix.screens.schedule_reminder.ScheduleRemindActivity;

public final class ScheduleSaveCallback implements Callback<Object> {
    public final ScheduleRemindActivity activity;
    public final Date[] dates;

    public ScheduleSaveCallback(ScheduleRemindActivity activity, Date[] dates) {
        this.activity = activity;
        this.dates = dates;
    }
    @Override
    public final void success(Object o, Response response) {
        ScheduleLoader.getInstance().clear();
        for(Date date : dates) {
            c.b().f(new DateHolder(date));
        }
        activity.finish();
    }

    @Override
    public final void failure(RetrofitError error) {
    }
}
