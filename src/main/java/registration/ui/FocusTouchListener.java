/*
 * While the step-7 about field has focus, touches are kept from being intercepted by the parent,
 * so the field scrolls on its own.
 */
package registration.ui;

import android.view.MotionEvent;
import android.view.View;

public final class FocusTouchListener implements View.OnTouchListener {
    public final RegistrationStep7Fragment step;

    public FocusTouchListener(RegistrationStep7Fragment step) {
        this.step = step;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent event) {
        if (this.step.aboutText.hasFocus()) {
            view.getParent().requestDisallowInterceptTouchEvent(true);
            // 8 is MotionEvent.ACTION_SCROLL
            if ((event.getAction() & 255) == 8) {
                // A scroll action hands interception back to the parent and consumes the event.
                // Returning false otherwise lets the view still handle the touch.
                view.getParent().requestDisallowInterceptTouchEvent(false);
                return true;
            }
        }
        return false;
    }
}
