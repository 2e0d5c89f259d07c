/*
 * Handles the server response to rejecting an event. If EventRejectReasonActivity is still active,
 * it returns the event's id to its caller and closes.
 */
package app.ui5;

import android.content.Intent;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.Event;
import ru.dalvetix.screens.EventRejectReasonActivity;

public final class EventRejectReasonCallback implements Callback<Event> {

    public final EventRejectReasonActivity activity;

    public EventRejectReasonCallback(EventRejectReasonActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void success(Event event, Response response) {
        EventRejectReasonActivity activity = this.activity;
        // A response that arrives after the activity has begun finishing is ignored, so no result
        // is set and finish is not called a second time.
        if (!activity.isFinishing()) {
            Intent intent = new Intent();
            intent.putExtra("event_id", event.id);
            activity.invalidateOptionsMenu();
            // -1 is the value of Activity.RESULT_OK. The caller reads the rejected event's id from
            // the "event_id" extra.
            activity.setResult(-1, intent);
            activity.finish();
        }
    }

    @Override
    public final void failure(RetrofitError error) {
        // Do nothing
    }
}
