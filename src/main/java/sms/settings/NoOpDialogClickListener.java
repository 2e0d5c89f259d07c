/*
 * Dialog click listener that does nothing, whichever button is pressed.
 */
package sms.settings;

import android.content.DialogInterface;

public final class NoOpDialogClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {

    }
}
