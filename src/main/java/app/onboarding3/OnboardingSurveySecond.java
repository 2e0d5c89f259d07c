/*
 * Survey page at page index 4 whose finishing step value is 7.
 */
package app.onboarding3;

public class OnboardingSurveySecond extends OnboardingSurveyFragment {
    @Override
    public final int getQuestionValue() {
        return 7;
    }

    @Override
    public final int getPageIndex() {
        return 4;
    }
}
