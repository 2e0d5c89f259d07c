/*
 * Holds the stage list and the source string that the onboarding handlers read.
 */
package app.click;

import ru.dalvetix.model.OnboardingStage;

public final class CourseProgress {

    public CourseStages stageList;
    public String source;

    public final void saveStage(OnboardingStage onboardingStage) {
        throw null;
    }
}
