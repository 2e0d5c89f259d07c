/*
 * Action run against the activity's RegistrationNavigator for a survey page: mode 0 starts the
 * page and any other mode ends the survey. Starting binds the page to the navigator's question
 * state, shows the current question and sets the yes and no click handlers. Ending reads the
 * stored selection and either moves to the page's step value or starts registration.
 */
package app.onboarding3;

import app.clicks.SelectorFunction;
import app.registration3.RegistrationNavigator;
import app.rejectreason.DispatchClickListener;
import utils.AppUtils;
import smsstatus.ClickHandler;

public final class SurveyStepAction implements functions.Action {
    public final OnboardingSurveyFragment survey;
    public final int mode;

    public SurveyStepAction(final OnboardingSurveyFragment survey, int mode) {
        this.mode = mode;
        this.survey = survey;
    }

    @Override
    public final void call(final Object o) {
        switch (mode) {
            case 0:
                this.call((RegistrationNavigator) o);
                break;
            default:
                this.finishSurvey((RegistrationNavigator) o);
        }
    }

    private void call(final RegistrationNavigator registrationNavigator) {
        // Shares the navigator's object by reference, so the page's index moves are kept in the
        // navigator's state.
        survey.state = registrationNavigator.state.questions;
        survey.showCurrentQuestion();
        survey.setClickListener(survey.yesButton, new ClickHandler(survey, 23));
        survey.setClickListener(survey.noButton, new DispatchClickListener(survey, 3));
    }

    // the stored answers decide between this survey's step and the registration
    private void finishSurvey(final RegistrationNavigator registrationNavigator) {
        if (AppUtils.valueOrDefault(survey.state.selected, SelectorFunction.booleanOrFunction, Boolean.FALSE)) {
            registrationNavigator.setStep(survey.getQuestionValue());
        } else {
            registrationNavigator.startRegistration();
        }
    }
}
