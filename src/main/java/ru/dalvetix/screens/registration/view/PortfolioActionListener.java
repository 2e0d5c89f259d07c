/*
 * Starts an activity for result with request code 1006 when a RegistrationPortfolioView is tapped
 * and the view has a listener.
 */
package ru.dalvetix.screens.registration.view;

import android.view.View;

import app.booking.ActionDispatcher;
import utils.AppUtils;
import android.app.Activity;

public final class PortfolioActionListener implements View.OnClickListener {
  public final RegistrationPortfolioView owner;

  public PortfolioActionListener(RegistrationPortfolioView owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(View v) {
    if (owner.listener != null) {
      // The listener is cast to ActionDispatcher and its target to Activity; either cast throws if
      // the type differs.
      Activity parent = (Activity) ((ActionDispatcher) owner.listener).target;
      AppUtils.startForResult(parent, 1006);
    }
  }
}
