/*
 * Raises a new-client alert on the session screen. When the event arrives and the opening intent
 * carries ACCEPT_NEED_ALARM_EXTRA, it opens a confirmation dialog, plays an alarm sound and wakes
 * the screen with a wake lock. For an editable event that is neither approved nor active, it opens
 * the dialog only. Sound and wake lock stop when the dialog returns or the screen pauses, and the
 * dialog result refreshes the session activity.
 */
package app.eventcard;

import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.PowerManager;
import android.view.View;

import events.BaseEventActivity;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Event;
import ru.dalvetix.screens.newclients.card.NewClientsSessionActivity;
import ru.dalvetix.screens.newclients.card.dialogs.AbstractInfoDialog;
import ru.dalvetix.screens.newclients.card.dialogs.ConfirmationDialog;

import keys.KeyBuilder;

public final class SessionAlarmController extends BaseSessionController
{
  public static final String ACCEPT_NEED_ALARM_EXTRA = KeyBuilder.classKey(SessionAlarmController.class, new StringBuilder(), ".EVENT_ACCEPT_NEED_ALARM");

  /**
   * Cleared on the first alarm, so a repeated onEventReady on the same controller does not start a
   * second dialog, sound and wake lock.
   */
  public boolean alarmPending = true;
  public Ringtone ringtone;
  public PowerManager.WakeLock wakeLock;

  @Override
  public final void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    switch (requestCode)
    {
      // Same request code as the dialogs opened in onEventReady, and any result code stops the
      // alert. activity must be a NewClientsSessionActivity here, or the cast fails.
      case 2739:
        if (ringtone != null && ringtone.isPlaying())
        {
          ringtone.stop();
        }
        if (wakeLock != null && wakeLock.isHeld())
        {
          wakeLock.release();
          // Set to null after release, so a later onPause or dialog result skips it.
          wakeLock = null;
        }
        ((NewClientsSessionActivity) activity).refresh();
        break;
    }
  }

  @Override
  public final void onPause()
  {
    if (ringtone != null && ringtone.isPlaying())
    {
      ringtone.stop();
    }
    if (wakeLock != null && wakeLock.isHeld())
    {
      wakeLock.release();
      wakeLock = null;
    }
  }

  @Override
  public final void bind(BaseEventActivity activity, View parentView)
  {
    this.view = parentView;
    this.activity = activity;
  }

  @Override
  public void onEventReady(Event event)
  {
    super.onEventReady(event);
    if (activity.getIntent().hasExtra(ACCEPT_NEED_ALARM_EXTRA) && alarmPending)
    {
      alarmPending = false;
      Intent i = ConfirmationDialog.createIntent(activity, getString(R.string.new_client_title), getString(R.string.new_client_text), getString(R.string.new_notification_server_sms_balance_not_empty_button), false);
      AbstractInfoDialog.startForResult(activity, i, 2739);
      Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
      ringtone = RingtoneManager.getRingtone(activity, notification);
      // With no default alarm sound, it falls back to the default ringtone; if that is missing
      // too, nothing plays.
      if (ringtone == null)
      {
        notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        ringtone = RingtoneManager.getRingtone(activity, notification);
      }
      if (ringtone != null)
      {
        ringtone.play();
      }
      PowerManager pm = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
      wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "SalonsApp:NewClientAlarmLock");
      // The timeout releases the lock after 600000 ms even if neither onPause nor the dialog
      // result runs.
      wakeLock.acquire(10 * 60 * 1000L /*10 minutes*/);
    }
    else if (event.isEditable() && !event.isApproved() && !event.isActive())
    {
      Intent i = ConfirmationDialog.createIntent(activity, getString(R.string.new_client_title), getString(R.string.new_client_text), getString(R.string.new_notification_server_sms_balance_not_empty_button), true);
      AbstractInfoDialog.startForResult(activity, i, 2739);
    }
  }
}
