package app.ui4;

import android.content.DialogInterface;

/**
 * Dialog click listener that does nothing.
 */
public final class NoOpClickListener implements DialogInterface.OnClickListener {

    /**
     * Both arguments are ignored, so every button acts the same.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
