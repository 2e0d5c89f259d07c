/*
 * Hosts the screen for rejecting a new client's session on top of BaseEventActivity, supplying its
 * layout and registering six listeners into the inherited listeners collection in setupViews. A
 * progress bar is made visible as soon as the screen is created. It is hidden again either when
 * showEvent receives the loaded event or when onLoadFailed reports a failed load, so both outcomes
 * of loading end the spinner.
 */
package ru.dalvetix.screens.newclients.reject;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import app.eventcard.EventCardHolder;
import app.eventcard.PortfolioHolder;

import events.BaseEventActivity;

import app.reject.RejectCommentFragment;
import app.reject.RejectConfirmFragment;
import app.reject.RejectEventFragment;
import app.reject.RejectReasonFragment;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Event;

public class NewClientSessionRejectActivity
  extends BaseEventActivity
{
  public static final int DEFAULT_FLAG = 0;
  public ProgressBar progressBar;

  @Override
  public final int getLayoutId()
  {
    return R.layout.activity_new_client_session_reject;
  }

  @Override
  public final void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public final void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    this.progressBar = ((ProgressBar)findView(R.id.progress));
    // The spinner starts visible on every creation, including re-creation from savedInstanceState,
    // and stays up until one of the two load outcomes below arrives.
    this.progressBar.setVisibility(View.VISIBLE);
  }

  @Override
  public final void onLoadFailed()
  {
    this.progressBar.setVisibility(View.GONE);
  }

  @Override
  public final void setupViews()
  {
    // setupViews only registers the event card, portfolio and reject step handlers into the
    // inherited listeners; it touches no views itself.
    this.listeners.add(new EventCardHolder());
    this.listeners.add(new PortfolioHolder());
    this.listeners.add(new RejectReasonFragment());
    this.listeners.add(new RejectConfirmFragment());
    this.listeners.add(new RejectCommentFragment());
    this.listeners.add(new RejectEventFragment());
  }

  @Override
  public final void showEvent(Event event)
  {
    // The spinner is hidden before the event is handed to the base class, so it is gone by the
    // time the event is shown.
    this.progressBar.setVisibility(View.GONE);
    super.showEvent(event);
  }
}
