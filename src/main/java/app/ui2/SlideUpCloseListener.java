/*
 * Finishes the slide-up activity once its layout reports closing, after running an optional
 * callback.
 */
package app.ui2;

import ru.dalvetix.screens.registration.view.SlideUpLayout;

public final class SlideUpCloseListener implements SlideUpLayout.OnCloseListener {

    public final Runnable onClose;
    public final SlideUpActivity activity;

    public SlideUpCloseListener(SlideUpActivity activity){
        this.activity = activity;
        // This constructor leaves the callback null, so onClosed only finishes.
        this.onClose = null;
    }

    @Override
    public void onClosed() {
        if(onClose != null){
            onClose.run();
        }
        activity.finish();
        // Zero for both animations suppresses the exit transition.
        activity.overridePendingTransition(0,0);
    }
}
