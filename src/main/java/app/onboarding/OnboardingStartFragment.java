/*
 * Onboarding page with index 1. When its view is created it applies a null typeface to the title,
 * text, button and agreement views. It then wires the register and login buttons to click
 * dispatchers and turns the user-agreement text into a link.
 */
package app.onboarding;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import utils.LinkTextBuilder;

import ru.dalvetix.client.R;

public class OnboardingStartFragment extends OnboardingPage {
    public static final int START_POSITION = 0;

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // title and text ids come from the com.facebook R class, while the buttons and agreement
        // view use the app's own R.
        applyTypefaceToIds(null, com.facebook.R.id.title);
        applyTypefaceToIds(null, com.facebook.R.id.text, R.id.register, R.id.login, R.id.user_agreement);
        setClickListenerById(R.id.register, new app.event.sections.ClickDispatcher(this, 7));
        setClickListenerById(R.id.login, new app.listeners2.ClickDispatcher(this, 26));
        // The link text is the onboarding2_user_agreement_link string; tapping it runs a
        // DeferredTaskRunner bound to this fragment.
        new LinkTextBuilder(getActivity()).applyLink((TextView) view.findViewById(R.id.user_agreement), getString(R.string.onboarding2_user_agreement_link), new androidx.activity.DeferredTaskRunner(this, 28));
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_onboarding2_start;
    }

    @Override
    public final int getPageIndex() {
        return 1;
    }
}
