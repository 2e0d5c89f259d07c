/*
 * Handles the response of a promo code request for the partner details screen. On success, the
 * body is taken as a String, the dropdown's header click is fired through its stored
 * ClickDispatcher, and the trimmed code is written into the partner_promocode view; failure does
 * nothing.
 */
package ru.dalvetix.screens.partner;

import android.widget.TextView;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.client.R;

public final class PromoCodeCallback
  implements Callback
{
  public final PartnerDetailsActivity.PromoCodeReceiver receiver;

  public PromoCodeCallback(PartnerDetailsActivity.PromoCodeReceiver receiver)
  {
    this.receiver = receiver;
  }

  @Override
  public final void failure(RetrofitError error)
  {
  }

  @Override
  public final void success(Object body, Response response)
  {
    // The body is cast to String, so any other body type throws ClassCastException here.
    String promoCode = (String)body;
    DropdownLayout layout = this.receiver.promocodeLayout;
    // The stored header listener is called directly with the header view, just as a user tap on
    // the header would call it.
    layout.headerClickListener.onClick(layout.headerView);
    ((TextView)this.receiver.activity.findViewById(R.id.partner_promocode)).setText(promoCode.trim());
  }
}
