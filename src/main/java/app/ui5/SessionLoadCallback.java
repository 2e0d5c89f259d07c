/*
 * Loads an event for SessionActivity. It stores the event on the activity and then calls the
 * supplied Action; on failure it closes the screen.
 */
package app.ui5;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import functions.Action;
import ru.dalvetix.model.Event;
import ru.dalvetix.screens.SessionActivity;

public final class SessionLoadCallback implements Callback<Event> {

    public final SessionActivity activity;

    public final Action<Event> callback;

    public SessionLoadCallback(SessionActivity activity, Action<Event> callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public final void success(Event event, Response response) {
        // The assignment must come before the callback, because callbacks such as
        // SessionEventHandler read activity.event and not their argument.
        activity.event = event;
        callback.call(event);
    }

    @Override
    public final void failure(RetrofitError error) {
        // Without the event the screen has nothing to show, so any network or server error closes
        // it.
        activity.finish();
    }
}
