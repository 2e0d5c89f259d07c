package app.callbacks;

import app.onboarding2.OnboardingFlow;
import app.registration3.RegistrationNavigator;

import functions.Action;

/**
 * Binds an onboarding flow to the survey answers kept by the navigator and shows its first chosen step.
 */
public final class HostCallback implements Action<RegistrationNavigator> {
    public final OnboardingFlow flow;
    public final int kind;

    public HostCallback(OnboardingFlow flow, int kind) {
        this.flow = flow;
        this.kind = kind;
    }

    @Override
    public void call(RegistrationNavigator navigator) {
        new app.booking.ActionDispatcher2(flow, kind).call(navigator);
    }
}
