/*
 * Retrofit callback whose success records the step-four registration analytics event and
 * dispatches a RegistrationStep(4) through the owning ServiceKindsView.
 */
package app.registration2;

import config.AppConfig;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.screens.registration.activity.RegistrationActivity;

public final class RegistrationCallback implements Callback<Object> {

    public final ServiceKindsView owner;

    public RegistrationCallback(ServiceKindsView view) {
        owner = view;
    }

    @Override
    public void success(Object obj, Response response) {
        AppConfig.AnalyticsEvents.Registration4Step.track();
        owner.dispatch(new RegistrationActivity.RegistrationStep(4));
    }

    @Override
    public void failure(RetrofitError error) {}
}
