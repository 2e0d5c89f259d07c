/*
 * Keeps local state updated whether the post succeeds or fails. On success it saves the server's
 * event and notifies AppComponents. On failure it saves the local copy given at construction and
 * refreshes its date before forwarding the error.
 */
package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import repository.EventRepository;
import app.host.RequestCallback;
import logging.AppLog;
import app.reminder.AppComponents;
import utils.AppUtils;
import app.util.CalendarManager;
import ru.dalvetix.model.Event;

public final class PostEventToMasterCallback extends RequestCallback {
    /**
     * This is always true, so every failure invalidates the date and reaches the wrapped callback.
     */
    public final boolean notifyOnFailure = true;
    public final Callback callback;
    public final Event event;

    public PostEventToMasterCallback(Callback callback, Event event) {
        this.callback = callback;
        this.event = event;
    }

    @Override
    public void failure(RetrofitError error) {
        super.failure(error);
        AppLog.instance.log("Event", "postEventToMaster fail");
        // The constructor's event is stored even though the server rejected it.
        EventRepository.saveEvent(event);
        if (notifyOnFailure) {
            CalendarManager.getInstance().invalidateDate(event.date);
            callback.failure(error);
        }
    }

    @Override
    public void success(Object o, Response response) {
        Event savedEvent = (Event) o;
        AppUtils.setLoading(false);
        AppLog.instance.log("Event", "postEventToMaster success");
        // The stored copy is the server's returned event, not the field, so values set by the
        // server are what gets saved.
        EventRepository.saveEvent(savedEvent);
        AppComponents.instance.onEventPosted(savedEvent);
        callback.success(savedEvent, response);
    }
}
