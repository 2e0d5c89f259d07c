/*
 * Converts onboarding stage ids 1 to 7 to their string names and back, so a stage can be written
 * to a Parcel as a name; both lookups must list the same pairs. It also hands out two id arrays
 * taken from ArrayFactory.values.
 */
package app.onboarding4;

import enums.ArrayFactory;

public final class OnboardingStages {
    public static int[] defaultStageIds() {
        return ArrayFactory.values(9);
    }

    public static int[] extendedStageIds() {
        return ArrayFactory.values(23);
    }

    public static String toName(int stageId) {
        switch (stageId) {
            case 1:
                return "login";
            case 2:
                return "type";
            case 3:
                return "experiencedQuestions";
            case 4:
                return "salonQuestions";
            case 5:
                return "newbie";
            case 6:
                return "experienced";
            case 7:
                return "salon";
            default:
                // throw null raises a NullPointerException for any id outside 1 to 7, so parceling
                // a state holding such a stage fails.
                throw null;
        }
    }

    public static int fromName(String name) {
        // A null name throws with its own message before any comparison.
        if (name == null) {
            throw new NullPointerException("Name is null");
        }
        if (name.equals("login")) {
            return 1;
        }
        if (name.equals("type")) {
            return 2;
        }
        if (name.equals("experiencedQuestions")) {
            return 3;
        }
        if (name.equals("salonQuestions")) {
            return 4;
        }
        if (name.equals("newbie")) {
            return 5;
        }
        if (name.equals("experienced")) {
            return 6;
        }
        if (name.equals("salon")) {
            return 7;
        }
        // Names match exactly and case-sensitively, so "Login" or a trailing space ends here with
        // IllegalArgumentException.
        throw new IllegalArgumentException("No enum constant ru.dalvetix.screens.onboarding2.model.Onboarding2State.Stage." + name);
    }
}
