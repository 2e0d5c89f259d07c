/*
 * Dialog button listener that ignores the dialog and the button it receives and runs the onConfirm
 * task of the WrongTimeCallback it wraps.
 */
package app.ui4;

import android.content.DialogInterface;

public final class RetryClickListener implements DialogInterface.OnClickListener {

    public final WrongTimeCallback callback;

    public RetryClickListener(final WrongTimeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        callback.onConfirm.run();
    }
}
