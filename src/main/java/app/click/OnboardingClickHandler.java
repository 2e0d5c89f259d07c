/*
 * Serves as a one-argument callback whose behavior is chosen by kind, reusing the three untyped
 * fields with different types per branch. Kind 0 records a Boolean as the stage's completion and,
 * on success, opens the help or calendar screen. Any other kind adds a service item for a String
 * key and passes that key's mapped entries to a collecting callback.
 */
package app.click;

import android.app.Activity;
import android.content.Intent;

import handlers.CollectCallback;

import catalogue.search.CatalogueSearchFragment;

import utils.AppUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;

import functions.Action;

import ru.dalvetix.model.OnboardingStage;
import ru.dalvetix.screens.MainActivity;

public final class OnboardingClickHandler implements Action {
    public final Object first;
    public final Object second;
    public final Object third;
    /**
     * Only 0 selects the onboarding branch; every other value runs the default branch.
     */
    public final int kind;

    public OnboardingClickHandler(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void call(Object obj) {
        switch (this.kind) {
            case 0:
                CourseProgress courseProgress = (CourseProgress) this.first;
                OnboardingStage onboardingStage = (OnboardingStage) this.second;
                Activity activity = (Activity) this.third;

                Boolean result = (Boolean) obj;
                // The completion flag goes to saveStage for both outcomes; only a true result
                // leads to navigation.
                onboardingStage.completed = result;
                courseProgress.saveStage(onboardingStage);
                if (result.booleanValue()) {
                    // An existing MainActivity switches screen in place, while any other activity
                    // is replaced by a newly started MainActivity.
                    if (activity instanceof MainActivity) {
                        // Only a source equal to this exact string leads to help; any other value,
                        // including null, leads to the calendar.
                        if ("CourseManager.SOURCE_HELP".equals(courseProgress.source)) {
                            ((MainActivity) activity).showHelp();
                        } else {
                            ((MainActivity) activity).showCalendar();
                        }
                        return;
                    } else {
                        Intent intent;
                        if ("CourseManager.SOURCE_HELP".equals(courseProgress.source)) {
                            intent = new Intent(activity, MainActivity.class);
                            intent.putExtra("EXTRA_START_WITH_ONBOARDING_HELP", "true");
                        } else {
                            intent = new Intent(activity, MainActivity.class);
                            intent.putExtra("EXTRA_START_WITH_ONBOARDING", "true");
                        }
                        // Both new-MainActivity paths carry this extra as a boolean, while the
                        // onboarding extras above are the string "true".
                        intent.putExtra("skip_contact_request", true);
                        //noinspection Range
                        intent.setFlags(335544320);
                        activity.startActivity(intent);
                        activity.finish();
                    }
                }
                return;
            // Here first is the output list, second maps each key to an iterable, and third is a
            // HashSet given to the callback with the list and key.
            default:
                ((ArrayList) this.first).add(new CatalogueSearchFragment.ServiceItem((String) obj));
                AppUtils.forEach((Iterable) ((Map) this.second).get(obj),
                        new CollectCallback((HashSet) this.third, (ArrayList) this.first, (String) obj, 5));
                return;
        }
    }
}
