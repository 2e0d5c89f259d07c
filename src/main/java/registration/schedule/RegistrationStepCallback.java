/*
 * When the request succeeds, logs the analytics event for registration step 6 and dispatches
 * RegistrationStep(6) through the schedule screen to move the flow on. A failure leaves the screen
 * unchanged.
 */
package registration.schedule;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import config.AppConfig;

import ru.dalvetix.screens.registration.activity.RegistrationActivity;

public final class RegistrationStepCallback implements Callback<Object> {
  public final RegistrationScheduleView screen;

  public RegistrationStepCallback(RegistrationScheduleView screen) {
    this.screen = screen;
  }

  @Override
  public final void failure(RetrofitError error) {

  }

  @Override
  public final void success(Object t, Response response) {
    AppConfig.AnalyticsEvents.Registration6Step.log();
    this.screen.dispatch(new RegistrationActivity.RegistrationStep(6));
  }

}
