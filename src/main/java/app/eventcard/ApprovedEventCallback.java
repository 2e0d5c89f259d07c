/*
 * Handles the server reply to the approve action. On success the returned event is sent out as an
 * approved-event notification, loaded into the payment controller, and then passed to the activity
 * as saved; failure does nothing here.
 */
package app.eventcard;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.Event;
import ru.dalvetix.model.master_notifications.NotificationSetting;

public final class ApprovedEventCallback implements Callback<Event>
{
  public final SessionPaymentController controller;

  public ApprovedEventCallback(SessionPaymentController controller)
  {
    this.controller = controller;
  }

  @Override
  public final void success(final Event eventInSavedState, Response response)
  {
    NotificationSetting.dispatchSessionEvent(eventInSavedState, NotificationSetting.Type.approved_event);
    controller.onEventReady(eventInSavedState);
    controller.activity.notifyEventSaved(eventInSavedState);
  }

  @Override
  public final void failure(RetrofitError error)
  {

  }
}
