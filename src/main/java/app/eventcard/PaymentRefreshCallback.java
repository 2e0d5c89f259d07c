/*
 * Receives the event returned by the payment action posted from SessionPaymentController. It tells
 * the activity the event was saved, refreshes the controller with it, and calls openProfile, which
 * opens a page only for paid-conversion events.
 */
package app.eventcard;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.Event;

public final class PaymentRefreshCallback implements Callback<Event>
{
  public final SessionPaymentController controller;

  public PaymentRefreshCallback(SessionPaymentController controller)
  {
    this.controller = controller;
  }

  @Override
  public final void success(Event eventNotSaved, Response response)
  {
    Event savedEvent = eventNotSaved;
    controller.activity.notifyEventSaved(savedEvent);
    controller.onEventReady(savedEvent);
    controller.openProfile();
  }

  @Override
  public final void failure(RetrofitError error)
  {
  }
}
