/*
 * Stores a newly posted event locally, marks its date for refresh in CalendarManager and forwards
 * it. Both paths log an Event line before doing anything else.
 */
package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import repository.EventRepository;
import app.host.RequestCallback;
import logging.AppLog;
import utils.AppUtils;
import app.util.CalendarManager;
import ru.dalvetix.model.Event;

public final class PostEventNonWorkingCallback extends RequestCallback {
    /**
     * This field is fixed at true, so the date invalidation in success always runs.
     */
    public final boolean syncCalendar = true;
    public final Callback callback;

    public PostEventNonWorkingCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void failure(RetrofitError error) {
        AppLog.instance.log("Event", "postEventNonWorking fail");
        super.failure(error);
        callback.failure(error);
    }

    @Override
    public void success(Object o, Response response) {
        Event event = (Event) o;
        AppLog.instance.log("Event", "postEventNonWorking success");
        AppUtils.setLoading(false);
        // Saving comes before invalidating the date, so a refresh of that date can already read
        // the stored event.
        EventRepository.saveEvent(event);
        if (syncCalendar) {
            CalendarManager.getInstance().invalidateDate(event.date);
        }
        // The forwarded object is the server's event, the same one that was saved.
        callback.success(event, response);
    }
}
