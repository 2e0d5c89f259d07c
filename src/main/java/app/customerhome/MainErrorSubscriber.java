/*
 * Ignores values and completion; on any error it overwrites the stored device token with an empty
 * string through GcmPreferences, using the activity's application as context.
 */
package app.customerhome;

import app.gcm.GcmPreferences;

import nh.BaseSubscriber;

import ru.dalvetix.screens.main.CustomerMainActivity;

public final class MainErrorSubscriber extends BaseSubscriber {
  public final CustomerMainActivity activity;

  public MainErrorSubscriber(CustomerMainActivity activity) {
    this.activity = activity;
  }

  @Override public void onNext(Object o) {
  }

  @Override public void onCompleted() {
  }

  @Override
  public void onError(Throwable e) {
    GcmPreferences.saveDeviceToken(activity.getApplication(), "");
  }
}
