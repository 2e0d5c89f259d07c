/*
 * Handles the reply to an action on an event. On success the returned event is logged, saved and
 * scheduled for reminders before the caller sees it. On failure the EventStore entry for the date
 * is removed. For an event that is not busy, an event_invalid_state error leads to a reload of the
 * event from the server, and the reload's outcome goes to the caller instead of the original
 * error. Every other failure is logged and forwarded.
 */
package app.api.callbacks;

import java.util.Date;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.reminder.AppComponents;

import utils.AppUtils;
import app.events.EventStore;

import logging.AppLog;

import ru.dalvetix.model.ErrorRetrofit;
import ru.dalvetix.model.Event;

import repository.EventRepository;

public final class PostActionEventCallback extends CustomerApi.SilentCallback {
    public final CustomerApi customerApi;
    public final Date date;
    public final Callback callback;
    public final Event event;

    public PostActionEventCallback(CustomerApi customerApi, Date date, Callback callback, Event event) {
        this.customerApi = customerApi;
        this.date = date;
        this.callback = callback;
        this.event = event;
    }

    @Override
    public void success(Object o, Response response) {
        Event result = (Event) o;
        AppLog.instance.log("Event", "postActionEvent success");
        AppUtils.setLoading(false);

        EventRepository.save(result);
        AppComponents.reminderScheduler.schedule(result);
        callback.success(result, response);
    }

    @Override
    public void failure(RetrofitError error) {
        super.failure(error);
        // This entry is dropped on every failure, including the reload path below.
        EventStore.getInstance().deleteByDate(date);
        if (event.getType() != Event.EventType.busy) {
            ErrorRetrofit errorResponse = null;
            // Without an HTTP response there is no body to parse, so errorResponse stays null and
            // the failure is forwarded.
            if (error != null && error.getResponse() != null) {
                try {
                    // A body that cannot be read as ErrorRetrofit is printed and treated as having
                    // no error body.
                    errorResponse = (ErrorRetrofit) error.getBodyAs(ErrorRetrofit.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (errorResponse != null && errorResponse.error == ErrorRetrofit.ErrorType.event_invalid_state) {
                // The event changed on the server: reload it instead of reporting the failure
                customerApi.getEvent(event.id, new Callback<Event>() {
                    @Override
                    public void success(Event result, Response response) {
                        callback.success(result, response);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        callback.failure(error);
                    }
                });
                // Returning skips the failure log and the forward below, so the caller hears only
                // from the reload.
                return;
            }
        }
        AppLog.instance.log("Event", "postActionEvent fail");
        callback.failure(error);
    }
}
