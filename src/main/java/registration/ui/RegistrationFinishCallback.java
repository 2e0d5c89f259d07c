/*
 * Chains two requests. When the first succeeds, it calls CustomerApi.finishRegistration. On that
 * second success, it records the step-7 analytics event, opens the main screen, starts
 * OnboardingStageActivity and finishes the registration activity. Both failures are ignored, and
 * nothing happens if the fragment has lost its activity by the time the second response arrives.
 */
package registration.ui;

import config.AppConfig;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.api.callbacks.CustomerApi;

import keys.KeyBuilder;

import ru.dalvetix.screens.onboarding_course.OnboardingStageActivity;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.ui5.WelcomeActivity;

public final class RegistrationFinishCallback implements Callback<Object> {
    public final Fragment fragment;
    public final RegistrationStep7Fragment step;

    public RegistrationFinishCallback(RegistrationStep7Fragment registrationStep7Fragment, Fragment fragment) {
        this.step = registrationStep7Fragment;
        this.fragment = fragment;
    }

    @Override
    public final void success(Object master, Response response) {
        CustomerApi.getInstance().finishRegistration(new Callback<Object>() {
            @Override
            public final void success(Object body, Response response) {
                // The check sits inside the inner callback because the fragment can be detached
                // while the second request is running.
                if (RegistrationFinishCallback.this.fragment.getActivity() != null) {
                    AppConfig.AnalyticsEvents.Registration7Step.track();
                    WelcomeActivity.openMainScreen(RegistrationFinishCallback.this.fragment.getActivity(), true, true);
                    FragmentActivity activity = RegistrationFinishCallback.this.fragment.getActivity();
                    int screenCode = OnboardingStageActivity.DEFAULT_FLAG;
                    KeyBuilder.start(activity, OnboardingStageActivity.class);
                    // The activity is finished only after both new screens have been started from
                    // it.
                    RegistrationFinishCallback.this.step.fragment.getActivity().finish();
                }
            }

            @Override
            public final void failure(RetrofitError error) {
            }
        });
    }

    @Override
    public final void failure(RetrofitError error) {
    }
}
