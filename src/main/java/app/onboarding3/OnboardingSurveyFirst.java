/*
 * Survey page at page index 3 whose finishing step value is 6.
 */
package app.onboarding3;

public class OnboardingSurveyFirst extends OnboardingSurveyFragment {
    @Override
    public final int getQuestionValue() {
        return 6;
    }

    @Override
    public final int getPageIndex() {
        return 3;
    }
}
