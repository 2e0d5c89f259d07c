/*
 * Ignores the click, so the read-all dialog's cancel button only closes the dialog.
 */
package app.conversations.ui;

import android.content.DialogInterface;

public final class NoOpDialogListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
