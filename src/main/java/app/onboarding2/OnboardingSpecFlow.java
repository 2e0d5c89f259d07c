/*
 * Specialist onboarding flow at page index 6; goNext tracks the spec final event.
 */
package app.onboarding2;

public class OnboardingSpecFlow extends OnboardingFlow {

    @Override
    public final int getPageIndex() {
        return 6;
    }
}
