/*
 * Handles the server reply to creating a session through SessionEditFragment.
 */
package app.ui4;

import android.widget.Toast;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import config.AppConfig;
import events.SessionsChangedEvent;
import ru.dalvetix.client.R;
import ru.dalvetix.model.Event;

public final class EventCreateCallback implements Callback<Event> {
    public final SessionEditFragment fragment;

    @Override
    public final void failure(RetrofitError error) {
        // Clearing the flag lets the fragment submit again after a failure.
        fragment.requestInProgress = false;
    }

    @Override
    public final void success(Event event, Response response) {
        Event event2 = event;
        fragment.requestInProgress = false;
        // The created event is stored on the fragment before the attachment check, so it is kept
        // even when no UI follows.
        fragment.event = event2;
        o4.c.b().f(new SessionsChangedEvent());
        // The toast, the analytics log and the stock-movement processing run only while the
        // fragment is still added to an activity.
        if (!(fragment.getActivity() == null || !fragment.isAdded())) {
            Toast.makeText(fragment.getActivity(), fragment.getString(R.string.edit_session_toast_create),
                    Toast.LENGTH_LONG).show();
            AppConfig.AnalyticsEvents.AddAppointment.log();
            fragment.stockMovements.process(event2, new androidx.activity.ScreenTask(this, 21));
        }
    }

    public EventCreateCallback(SessionEditFragment fragment2) {
        fragment = fragment2;
    }
}
