/*
 * Onboarding page with index 2, offering three choice layouts: experienced, salon and newbie. It
 * applies a null typeface to the title and to the three title and text pairs, then attaches a
 * separate click listener to each choice.
 */
package app.onboarding;

import android.os.Bundle;
import android.view.View;

import app.rejectreason.DispatchClickListener;
import smsstatus.ClickHandler;

import ru.dalvetix.client.R;

public class OnboardingTypeFragment extends OnboardingPage {
    public static final int START_POSITION = 0;

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        applyTypefaceToIds(null, com.facebook.R.id.title);
        applyTypefaceToIds(null, R.id.title_1, R.id.title_2, R.id.title_3);
        applyTypefaceToIds(null, R.id.text_1, R.id.text_2, R.id.text_3);
        // Each choice gets its own listener class and code; all go through setClickListenerById,
        // so they are wrapped like the other listeners.
        setClickListenerById(R.id.layout_experienced, new ClickHandler(this, 21));
        setClickListenerById(R.id.layout_salon, new DispatchClickListener(this, 2));
        setClickListenerById(R.id.layout_newbie, new app.event.sections.ClickDispatcher(this, 6));
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_onboarding2_type;
    }

    @Override
    public final int getPageIndex() {
        return 2;
    }
}
