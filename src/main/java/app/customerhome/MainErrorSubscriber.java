package app.customerhome;

import app.gcm.GcmPreferences;

import nh.f_2;

import ru.dalvetix.screens.main.CustomerMainActivity;

public final class MainErrorSubscriber extends f_2 {
  public final CustomerMainActivity activity;

  public MainErrorSubscriber(CustomerMainActivity activity) {
    this.activity = activity;
  }

  @Override public void d(Object o) {
  }

  @Override public void onCompleted() {
  }

  /**
   * Receiving a Throwable overwrites the stored device token with an empty string. The other
   * callbacks do nothing.
   */
  @Override
  public void c(Throwable e) {
    GcmPreferences.saveDeviceToken(activity.getApplication(), "");
  }
}
