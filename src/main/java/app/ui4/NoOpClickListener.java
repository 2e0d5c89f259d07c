package app.ui4;

import android.content.DialogInterface;
import android.view.View;

/**
 * Set on the tour view so it is clickable and handles taps itself. As a dialog click listener it
 * does nothing.
 */
public final class NoOpClickListener implements View.OnClickListener, DialogInterface.OnClickListener {
    @Override
    public void onClick(View v) {

    }

    /**
     * Both arguments are ignored, so every button acts the same.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
