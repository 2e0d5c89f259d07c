/*
 * Salon onboarding flow at page index 7; goNext tracks the salon final event.
 */
package app.onboarding2;

public class OnboardingSalonFlow extends OnboardingFlow {

    @Override
    public final int getPageIndex() {
        return 7;
    }
}
