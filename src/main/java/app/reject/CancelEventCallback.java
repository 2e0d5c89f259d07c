/*
 * Retrofit callback for cancelling an event. On success it publishes the returned event as a
 * canceled_event session notification, sets the hosting activity's result to OK and goes back. A
 * failure does nothing, so the screen stays open.
 */
package app.reject;

import android.app.Activity;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.Event;
import ru.dalvetix.model.master_notifications.NotificationSetting;

public final class CancelEventCallback implements Callback<Event> {
    public final RejectConfirmFragment fragment;

    @Override
    public void success(Event event, Response response) {
        NotificationSetting.dispatchSessionEvent(event, NotificationSetting.Type.canceled_event);
        fragment.activity.setResult(Activity.RESULT_OK);
        fragment.activity.onBackPressed();
    }

    @Override
    public void failure(RetrofitError error) {
    }

    public CancelEventCallback(RejectConfirmFragment fragment) {
        this.fragment = fragment;
    }
}
