package app.ui4;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.Event;
import ru.dalvetix.model.master_notifications.NotificationSetting;

/**
 * The server's answer to cancelling or rejecting the session shown in a session card: the card
 * shows the new state and the change is announced.
 */
public final class EventStateCallback implements Callback<Event> {
    public final ViewSessionFragment fragment;
    public final NotificationSetting.Type type;

    public EventStateCallback(ViewSessionFragment fragment, NotificationSetting.Type type) {
        this.fragment = fragment;
        this.type = type;
    }

    @Override
    public void success(Event event, Response response) {
        if (event != null) {
            fragment.event = event;
        }
        if (fragment.getActivity() != null) {
            fragment.updateEventState();
        }
        NotificationSetting.dispatchSessionEvent(fragment.event, type);
    }

    @Override
    public void failure(RetrofitError error) {
        // the card keeps the state it shows; CustomerApi reports the error
    }
}
