/*
 * First step of a save-then-pay chain. Once the event save succeeds, it posts action 4 for the
 * returned event and hands the result to a PaymentOpenCallback, which reaches the controller
 * through this object's field.
 */
package app.eventcard;

import app.api.callbacks.CustomerApi;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.Event;

public final class SessionSaveCallback implements Callback<Event>
{
  public final SessionPaymentController controller;

  public SessionSaveCallback(SessionPaymentController controller)
  {
    this.controller = controller;
  }

  @Override
  public final void success(Event eventNotSaved, Response response)
  {
    Event savedEvent = eventNotSaved;
    CustomerApi.getInstance().postEventAction(savedEvent, new PaymentOpenCallback(this), 4);
  }

  @Override
  public final void failure(RetrofitError error)
  {

  }
}
