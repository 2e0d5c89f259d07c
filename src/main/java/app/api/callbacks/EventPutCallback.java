/*
 * Handles the reply to an event update. The returned event is logged, saved locally and given to
 * the reminder scheduler before the wrapped callback sees it. Failures are logged, pass through
 * the base class handling and then reach the caller.
 */
package app.api.callbacks;

import app.reminder.AppComponents;

import utils.AppUtils;

import logging.AppLog;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.Event;

import repository.EventRepository;

public final class EventPutCallback extends CustomerApi.SilentCallback {
    public final Callback callback;

    public EventPutCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void success(Object o, Response response) {
        Event result = (Event) o;
        AppUtils.setLoading(false);
        AppLog.instance.log("Event", "putEvent success");

        EventRepository.save(result);
        // Scheduling uses the event as the server returned it, not the copy the caller sent.
        AppComponents.reminderScheduler.schedule(result);
        callback.success(result, response);
    }

    @Override
    public void failure(RetrofitError error) {
        AppLog.instance.log("Event", "putEvent fail");
        super.failure(error);
        callback.failure(error);
    }
}
