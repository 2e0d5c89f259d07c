/*
 * Drives the onboarding screens inside one activity: a stage number in the shared state picks
 * which page fragment is shown in the fragment host. state must be assigned before any step is
 * shown, since showCurrentStep and setStep read and write it. goNext maps the current page to the
 * next stage, and setStep stores that stage and shows its page. startRegistration logs the start,
 * opens the registration activity and posts a follow-up task after 50 ms.
 */
package app.registration3;

import keys.KeyBuilder;

import android.os.Handler;

import androidx.activity.ActivityTaskRunner;
import androidx.fragment.app.FragmentManager;

import base.BaseActivity;

import app.onboarding.OnboardingPage;
import app.onboarding.OnboardingStartFragment;
import app.onboarding.OnboardingTypeFragment;

import app.onboarding2.OnboardingSalonFlow;
import app.onboarding2.OnboardingSpecFlow;

import app.onboarding3.OnboardingSurveyFirst;
import app.onboarding3.OnboardingSurveySecond;

import app.onboarding4.OnboardingState;

import ui.onboarding.OnboardingNewbieFragment;

import enums.ArrayFactory;

import config.AppConfig;

import ru.dalvetix.client.R;
import ru.dalvetix.screens.registration.activity.RegistrationFlowActivity;

public final class RegistrationNavigator {

    public OnboardingState state;
    public BaseActivity activity;
    public FragmentManager fragmentManager;
    public OnboardingPage currentStep;

    /**
     * Key string built from this class and the ".KEY_STATE" suffix.
     */
    public static final String STATE_KEY = KeyBuilder.build(RegistrationNavigator.class, new StringBuilder(), ".KEY_STATE");

    public RegistrationNavigator(BaseActivity activity) {
        this.activity = activity;
        fragmentManager = activity.getSupportFragmentManager();
    }

    public boolean goNext() {
        // When the page allows skipping, this reports success without changing the stage.
        if (currentStep.isSkipAllowed()) return true;
        int nextStep;
        // Pages 2, 3 and 4 all lead to stage 2, page 5 to stage 3 and page 6 to stage 4; e.g.
        // leaving page 5 shows OnboardingSurveySecond.
        switch (ArrayFactory.ordinal(currentStep.getPageIndex())) {
            case 1:
                setStep(1);
                return true;
            case 2:
                nextStep = 2;
                break;
            case 3:
                nextStep = 2;
                break;
            case 4:
                nextStep = 2;
                break;
            case 5:
                nextStep = 3;
                break;
            case 6:
                nextStep = 4;
                break;
            default:
                // An unlisted page, such as 0, returns false and leaves the stage unchanged.
                return false;
        }
        setStep(nextStep);
        return true;
    }

    public void showCurrentStep() {
        // The fragment is replaced only when none is shown or the stored stage differs from the
        // shown page, so setting the same stage again does nothing.
        if (currentStep == null || !ArrayFactory.isSame(state.stage, currentStep.getPageIndex())) {
            switch (ArrayFactory.ordinal(state.stage)) {
                case 0:
                    currentStep = new OnboardingStartFragment();
                    break;
                case 1:
                    currentStep = new OnboardingTypeFragment();
                    break;
                case 2:
                    currentStep = new OnboardingSurveyFirst();
                    break;
                case 3:
                    currentStep = new OnboardingSurveySecond();
                    break;
                case 4:
                    currentStep = new OnboardingNewbieFragment();
                    break;
                case 5:
                    currentStep = new OnboardingSpecFlow();
                    break;
                case 6:
                    currentStep = new OnboardingSalonFlow();
                    break;
            }
            fragmentManager.beginTransaction().replace(R.id.fragment_host, currentStep, null).commit();
        }
    }

    public void setStep(int b) {
        state.stage = b;
        showCurrentStep();
    }

    public void startRegistration() {
        AppConfig.AnalyticsEvents.RegistrationStart.log();
        RegistrationFlowActivity.start(activity);
        // The Handler binds to the calling thread's looper, so this must be called on a thread
        // that has one, such as the main thread.
        new Handler().postDelayed(new ActivityTaskRunner(this, 27), 50L);
    }
}
