package actions;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listeners that leave every touch to the view's own handling.
 */
public final class NoOpTouchListeners {
    public static final View.OnTouchListener noOp = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return false;
        }
    };
}
