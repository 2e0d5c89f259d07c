/*
 * Walks the user through the questions in state.options, skipping each one not marked in
 * state.selected, and shows every step as a new OnboardingAnswersFragment inside fragment_host.
 * state.questionCount is the shared cursor. goNext moves it to the next selected question, or past
 * the end tracks a final analytics event and asks the host RegistrationNavigator to start
 * registration. goBack moves it to the previous selected question, or with none left hands over to
 * the host's goNext. state must be set before any navigation call.
 */
package app.onboarding2;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import ru.dalvetix.client.R;

import config.AppConfig;
import app.callbacks.HostCallback;
import app.gesture.SwipeTouchListener;
import app.onboarding.OnboardingPage;
import app.onboarding4.OnboardingState;
import app.registration3.RegistrationNavigator;

public abstract class OnboardingFlow extends OnboardingPage {

    public OnboardingState.OnboardingQuestions state;
    public static final int START_INDEX = 0;

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getActivityData().ifPresent(new HostCallback(this, 5));
        view.findViewById(R.id.fragment_host).setOnTouchListener(new SwipeTouchListener(getActivity()) {});
    }

    @Override
    public final boolean isSkipAllowed() {
        // currentStep moves the cursor, so it is put back before goBack searches again from the
        // same place; if no earlier question is selected, this returns false without calling
        // goBack.
        int saved = state.questionCount;

        OnboardingState.OnboardingOption option = currentStep();

        if (option != null) {
            state.questionCount = saved;

            return goBack();
        } else return false;

    }

    public final boolean goBack() {
        int saved = state.questionCount;

        OnboardingState.OnboardingOption option = currentStep();

        // With no earlier selected question, the cursor is restored and a non-null host is cast to
        // RegistrationNavigator and takes over.
        if (option == null) {
            state.questionCount = saved;

            Object host = getActivityData().value;
            if (host != null) {
                ((RegistrationNavigator) host).goNext();
            }
            return false;
        } else {
            showStep(false);
            return true;
        }
    }

    // Moves the index back to the previous selected question.
    public final OnboardingState.OnboardingOption currentStep() {
        while (--state.questionCount >= START_INDEX && !state.selected.get(state.questionCount));

        // With no selected question before the current one, the index ends below START_INDEX.
        if (state.questionCount < START_INDEX) return null;
        else return state.options.get(state.questionCount);
    };

    public final void goNext() {
        int saved = state.questionCount;

        // The do-while always steps at least once. With selected [true, false, false] and the
        // cursor at 0, it tries 1 and 2 and stops at 3, the list size, so the flow ends and the
        // cursor returns to 0.
        do {
            state.questionCount++;
        } while (state.questionCount < state.options.size() &&
                state.selected.get(state.questionCount) == false);

        OnboardingState.OnboardingOption option;
        if (state.questionCount >= state.options.size()) {
            option = null;

            state.questionCount = saved;
        } else {
            option = state.options.get(state.questionCount);
        }

        if (option == null) {


            // The concrete subclass decides which final event is tracked.
            if (this instanceof OnboardingSpecFlow) {
                AppConfig.AnalyticsEvents.OnBoardingSpecFinal.track();
            } else {
                AppConfig.AnalyticsEvents.OnBoardingSalonFinal.track();
            }

            state.questionCount = saved;

            Object host = getActivityData().value;
            if (host != null) {
                ((RegistrationNavigator) host).startRegistration();
            }
        } else {
            showStep(true);
        }
    };

    public final void showStep(boolean goingForward) {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        int enter = goingForward?R.anim.slide_in_right:R.anim.slide_in_left;
        int exit = goingForward?R.anim.slide_out_left:R.anim.slide_out_right;

        transaction.setCustomAnimations(enter, exit);

        Fragment frag = new OnboardingAnswersFragment();


        transaction.replace(R.id.fragment_host, frag, null);

        transaction.commit();
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_host;
    }

}
