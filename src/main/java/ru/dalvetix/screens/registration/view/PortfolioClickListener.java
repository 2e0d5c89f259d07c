package ru.dalvetix.screens.registration.view;

import android.view.View;

import app.booking.ActionDispatcher;
import utils.AppUtils;
import android.app.Activity;

public final class PortfolioClickListener implements View.OnClickListener {
  public final RegistrationPortfolioView owner;

  public PortfolioClickListener(RegistrationPortfolioView owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(View v) {
    // A tap does nothing without a listener. Otherwise the listener must be an ActionDispatcher
    // whose target is an Activity, or the casts throw.
    if (owner.listener != null) {
      Activity parent = (Activity) ((ActionDispatcher) owner.listener).target;
      AppUtils.startForResult(parent, 1006);
    }
  }
}
