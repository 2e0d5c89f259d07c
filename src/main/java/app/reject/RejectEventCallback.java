/*
 * Retrofit callback for rejecting an event. On success it publishes the returned event as a
 * rejected_event session notification, sets the hosting activity's result to OK and goes back. A
 * failure does nothing and leaves the screen open.
 */
package app.reject;

import android.app.Activity;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.Event;
import ru.dalvetix.model.master_notifications.NotificationSetting;

public final class RejectEventCallback implements Callback<Event> {
    public final RejectConfirmFragment fragment;

    public RejectEventCallback(RejectConfirmFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void success(Event event, Response response) {
        NotificationSetting.dispatchSessionEvent(event, NotificationSetting.Type.rejected_event);
        fragment.activity.setResult(Activity.RESULT_OK);
        fragment.activity.onBackPressed();
    }

    @Override
    public void failure(RetrofitError error) {
    }
}
