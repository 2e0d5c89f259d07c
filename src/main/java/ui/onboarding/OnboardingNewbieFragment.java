/*
 * Sets up onboarding page index 5. It tints the play icon white, wires the register and video
 * views to click handlers, and applies the page typeface to the titles and the register button. It
 * then posts a ViewUpdateTask to the cover's message queue, so the task runs after this setup
 * method returns.
 */
package ui.onboarding;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import app.customerhome.ViewUpdateTask;
import app.listeners2.ClickDispatcher;
import app.onboarding.OnboardingPage;
import smsstatus.ClickHandler;

import ru.dalvetix.client.R;

public class OnboardingNewbieFragment extends OnboardingPage {

    public static final int DEFAULT_PAGE = 0;

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_onboarding2_newbie;
    }

    @Override
    public final int getPageIndex() {
        return 5;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ImageView play = view.findViewById(R.id.play);
        // SRC_ATOP keeps the icon's alpha and replaces its colour, so the shape stays the same
        // while every visible pixel turns opaque white.
        play.setColorFilter(Color.argb(255, 255, 255, 255), PorterDuff.Mode.SRC_ATOP);

        setClickListenerById(R.id.register, new ClickDispatcher(this, 27));

        setClickListenerById(R.id.video, new ClickHandler(this, 22));

        applyTypefaceToIds(null, com.facebook.R.id.title);
        applyTypefaceToIds(null, R.id.title_1, R.id.title_2, R.id.title_3, R.id.title_4, R.id.title_5, R.id.register);

        ImageView cover = view.findViewById(R.id.cover);
        View video = view.findViewById(R.id.video);
        cover.post(new ViewUpdateTask(this, cover, video, 2));

    }


}
