/*
 * Checks the launch screen's onboarding under Robolectric. Each test builds LaunchActivity signed
 * out and taps through register, a user type, the survey answers and the info pages. It then reads
 * the presenter's current step, the texts on screen, or the next activity the shadow recorded. The
 * survey answers decide which info pages follow and whether the flow goes straight to
 * RegistrationFlowActivity. The last test signs a master in before launch instead.
 */
package app.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import app.api.callbacks.CustomerApi;
import app.launch.LaunchActivity;
import app.onboarding2.OnboardingSpecFlow;
import app.onboarding3.OnboardingSurveyFirst;
import ru.dalvetix.client.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.screens.registration.activity.LoginActivity;
import ru.dalvetix.screens.registration.activity.RegistrationFlowActivity;
import testing.AppTest;
import testing.TsvcMaster;

public class OnboardingTest extends AppTest {
    private static LaunchActivity launch() throws Exception {
        // Clearing the session key and the own master makes the screen open signed out; a
        // signed-in unfinished master would forward at once, as the last test shows.
        CustomerApi.getInstance().clearSessionKey();
        GlobalData.getInstance().setOwnMaster(null);
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        settle();
        return activity;
    }

    /**
     * Taps register to reach the type choice, then the given type layout; settle runs after each
     * tap, before the next view is looked up.
     */
    private LaunchActivity start(int type) throws Exception {
        LaunchActivity activity = launch();
        activity.findViewById(R.id.register).performClick();
        settle();
        activity.findViewById(type).performClick();
        settle();
        return activity;
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call gives the following
     * recorded start, or null when none is left.
     */
    private static String nextStarted(LaunchActivity activity) {
        Intent intent = Shadows.shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private static String text(LaunchActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    // Job: onboarding from the first page, as a newbie, up to the registration.
    @Test
    public void newbieGoesFromFirstPageToRegistration() throws Exception {
        LaunchActivity activity = start(R.id.layout_newbie);
        activity.findViewById(R.id.register).performClick();
        assertTrue(settle(() -> RegistrationFlowActivity.class.getName().equals(nextStarted(activity))));
    }

    // Job: an experienced master answers the survey, sees the chosen answers one by one, then registers.
    @Test
    public void experiencedSeesChosenAnswersThenRegisters() throws Exception {
        LaunchActivity activity = start(R.id.layout_experienced);
        assertTrue(activity.presenter.currentStep instanceof OnboardingSurveyFirst);
        assertEquals("Ваши клиенты записываются по телефону?", text(activity, R.id.survey_text));
        // With yes, no, yes, no, the first info page is "Онлайн-запись" and the next one is
        // "Клиентская база".
        for (int answer : new int[] {R.id.survey_yes, R.id.survey_no, R.id.survey_yes, R.id.survey_no}) {
            activity.findViewById(answer).performClick();
        }
        settle();
        assertTrue(activity.presenter.currentStep instanceof OnboardingSpecFlow);
        assertEquals("Онлайн-запись", text(activity, R.id.title));
        activity.findViewById(R.id.next).performClick();
        settle();
        assertEquals("Клиентская база", text(activity, R.id.title));
        activity.findViewById(R.id.next).performClick();
        assertTrue(settle(() -> RegistrationFlowActivity.class.getName().equals(nextStarted(activity))));
    }

    // Back on the first chosen answer returns to the survey, not to an answer that was not chosen.
    @Test
    public void backFromFirstChosenAnswerReturnsToSurvey() throws Exception {
        LaunchActivity activity = start(R.id.layout_experienced);
        // With no, yes, no, no, the first page shown is "Напоминания", and back from it must skip
        // the unchosen pages and return to the survey.
        for (int answer : new int[] {R.id.survey_no, R.id.survey_yes, R.id.survey_no, R.id.survey_no}) {
            activity.findViewById(answer).performClick();
        }
        settle();
        assertEquals("Напоминания", text(activity, R.id.title));
        activity.onBackPressed();
        settle();
        assertTrue(activity.presenter.currentStep instanceof OnboardingSurveyFirst);
    }

    // Back on the survey goes to the previous question; all "no" goes straight to the registration.
    @Test
    public void surveyBackAndAllNoGoToRegistration() throws Exception {
        LaunchActivity activity = start(R.id.layout_salon);
        String first = text(activity, R.id.survey_text);
        // One "no" followed by back must show the first question's text again.
        activity.findViewById(R.id.survey_no).performClick();
        activity.onBackPressed();
        assertEquals(first, text(activity, R.id.survey_text));
        // Four "no" answers skip every info page.
        for (int i = 0; i < 4; i++) {
            activity.findViewById(R.id.survey_no).performClick();
        }
        assertTrue(settle(() -> RegistrationFlowActivity.class.getName().equals(nextStarted(activity))));
    }

    // The first page's login button opens the login screen.
    @Test
    public void loginButtonOpensLogin() throws Exception {
        LaunchActivity activity = launch();
        activity.findViewById(R.id.login).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(activity));
    }

    // A master whose registration is unfinished skips the onboarding into the registration flow.
    @Test
    public void unfinishedMasterGoesOnWithRegistration() throws Exception {
        CustomerApi.getInstance().clearSessionKey();
        // The master is left signed in with an unfinished registration; LaunchActivity starts
        // RegistrationFlowActivity during setup, with no settle needed.
        TsvcMaster.login("onb1@example.com");
        assertTrue(GlobalData.getInstance().getMaster() != null);
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        assertEquals(RegistrationFlowActivity.class.getName(), nextStarted(activity));
    }
}
