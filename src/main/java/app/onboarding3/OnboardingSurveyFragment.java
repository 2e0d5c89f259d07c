/*
 * Shared base for the onboarding yes/no survey pages, showing one question of an
 * OnboardingQuestions list at a time with a fade-in and a progress bar. Once the view exists, a
 * SurveyStepAction in mode 0 takes the question state from the activity data and wires the yes and
 * no buttons. nextQuestion advances until index 3, where a mode 1 action hands the outcome to the
 * navigator. isSkipAllowed lowers the same index, and subclasses supply the page index and the
 * step value used when the survey ends.
 */
package app.onboarding3;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.onboarding.OnboardingPage;
import app.onboarding4.OnboardingState;

import ru.dalvetix.client.R;

public abstract class OnboardingSurveyFragment extends OnboardingPage {
    public static final int INITIAL_STATE = 0;
    public ProgressBar progressBar;
    public TextView surveyText;
    public View yesButton;
    public View noButton;
    /**
     * Null until the mode 0 action assigns the navigator's question object, so index changes made
     * here land in that same object.
     */
    public OnboardingState.OnboardingQuestions state;

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_onboarding2_survey;
    }

    @Override
    public int getPageIndex() {
        return 3;
    }

    // steps back to the previous question while there is one
    @Override
    public final boolean isSkipAllowed() {
        final OnboardingState.OnboardingQuestions questions = this.state;
        final int index = questions.questionIndex;
        if (index > 0) {
            questions.questionIndex = index - 1;
            this.showCurrentQuestion();
            return true;
        }
        return false;
    }

    @Override
    public final void onViewCreated(final View view, final Bundle savedInstanceState) {
        this.progressBar = (ProgressBar) view.findViewById(R.id.progress);
        this.surveyText = (TextView) view.findViewById(R.id.survey_text);
        this.yesButton = view.findViewById(R.id.survey_yes);
        this.noButton = view.findViewById(R.id.survey_no);
        // mutate() gives this bar its own drawable, so the tint does not spread to other bars
        // built from the same resource.
        final Drawable mutate = this.progressBar.getProgressDrawable().mutate();
        mutate.setColorFilter(-16722999, PorterDuff.Mode.SRC_IN);
        this.progressBar.setProgressDrawable(mutate);
        this.applyTypefaceToIds(null, com.facebook.R.id.title);
        this.applyTypefaceToViews(null, this.surveyText);
        this.getActivityData().ifPresent(new SurveyStepAction(this, 0));
        super.onViewCreated(view, savedInstanceState);
    }

    public abstract int getQuestionValue();

    // after the last question the navigator picks the next step
    public final void nextQuestion() {
        if (this.state.questionIndex == 3) {
            this.getActivityData().ifPresent(new SurveyStepAction(this, 1));
        } else {
            final OnboardingState.OnboardingQuestions questions = this.state;
            ++questions.questionIndex;
            this.showCurrentQuestion();
        }
    }

    public final void showCurrentQuestion() {
        final OnboardingState.OnboardingOption onboardingOption = this.state.options.get(this.state.questionIndex);
        this.surveyText.setText(onboardingOption.key);
        this.surveyText.setAlpha(0.0f);
        this.surveyText.animate().alpha(1.0f).setDuration(200L).start();
        // Progress is one-based: index 0 shows 1 and index 3 shows 4.
        this.progressBar.setProgress(1 + this.state.questionIndex);
    }

}
