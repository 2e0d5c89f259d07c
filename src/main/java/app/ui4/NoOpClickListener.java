package app.ui4;

import android.view.View;

/**
 * Set on the tour view so it is clickable and handles taps itself.
 */
public final class NoOpClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {

    }
}
