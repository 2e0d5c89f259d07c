/*
 * Base screen that wraps a subclass-built content view in a full-screen SlideUpLayout and opens it
 * as the activity is created. Back presses go through dismissWithKeyboard, which hides the
 * keyboard and closes the layout with a listener that then finishes the activity.
 */
package app.ui2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import app.click.ClickDispatcher;

import utils.AppUtils;

import ru.dalvetix.screens.BaseOfflineActivity;
import ru.dalvetix.screens.registration.view.SlideUpLayout;

public abstract class SlideUpActivity extends BaseOfflineActivity {

    /**
     * Assigned 0 in the static block below.
     */
    public static final int MODE_DEFAULT;
    public SlideUpLayout slideUp;

    static {
        MODE_DEFAULT = 0;
    }

    public final void dismissWithKeyboard() {
        if (getCurrentFocus() != null) {
            AppUtils.hideKeyboard(this, getCurrentFocus());
        }
        slideUp.close(new SlideUpCloseListener(this));
    }

    @Override
    public final void onBackPressed() {
        dismissWithKeyboard();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        slideUp = new SlideUpLayout(this);
        // One match-parent parameters object sizes both the layout and the content view.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        slideUp.setLayoutParams(params);

        // The content is built after super.onCreate and placed in the layout before the layout
        // becomes the activity's content.
        View view = createContentView(LayoutInflater.from(this));
        view.setLayoutParams(params);
        slideUp.setContent(view);
        slideUp.open();
        // Container clicks go to the shared BACK_CLICK listener, and background clicks go to a
        // ClickDispatcher with code 9.
        slideUp.getContainer().setOnClickListener(NavigationClickListener.BACK_CLICK);
        setContentView(slideUp);
        slideUp.setBackgroundClickListener(new ClickDispatcher(this, 9));
    }

    public abstract View createContentView(LayoutInflater inflater);

}
