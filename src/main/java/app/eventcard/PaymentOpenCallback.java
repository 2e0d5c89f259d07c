/*
 * Last step of the save-then-pay chain started by SessionSaveCallback. The event returned by the
 * payment action is passed to the activity as saved and reloaded into the controller, and then the
 * profile page is opened.
 */
package app.eventcard;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.Event;

public final class PaymentOpenCallback implements Callback<Event>
{
  public final SessionSaveCallback owner;

  public PaymentOpenCallback(SessionSaveCallback owner)
  {
    this.owner = owner;
  }

  @Override
  public final void success(Event eventNotSaved, Response response)
  {
    Event savedEvent = eventNotSaved;
    owner.controller.activity.notifyEventSaved(savedEvent);
    owner.controller.onEventReady(savedEvent);
    owner.controller.openProfile();
  }

  @Override
  public final void failure(RetrofitError error)
  {

  }
}
