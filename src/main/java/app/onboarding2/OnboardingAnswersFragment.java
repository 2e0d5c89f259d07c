/*
 * Onboarding page that shows the answers layout; once its view exists and activity data is
 * present, that data goes to a MultiPurposeAction built with this page and its view.
 * OnboardingFlow.showStep makes a new one per step.
 */
package app.onboarding2;

import android.os.Bundle;
import android.view.View;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.MultiPurposeAction;

import ru.dalvetix.client.R;

import app.onboarding.OnboardingPage;

public class OnboardingAnswersFragment extends OnboardingPage {

    public static final int DEFAULT_INDEX = 0;

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getActivityData().ifPresent(new MultiPurposeAction(this, view, 4));
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_onboarding2_answers;
    }

    @Override
    public final int getPageIndex() {
        return 0;
    }
}
