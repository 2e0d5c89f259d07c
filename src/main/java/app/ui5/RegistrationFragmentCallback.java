package app.ui5;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Once the finished registration status is saved, opens the main screen as a first run.
 */
public final class RegistrationFragmentCallback implements Callback<Object> {
    public final WelcomeActivity activity;

    public RegistrationFragmentCallback(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void success(Object o, Response response) {
        activity.registrationDone = true;
        WelcomeActivity.openMainScreen(activity, true, false);
    }

    @Override
    public void failure(RetrofitError error) {
    }
}
