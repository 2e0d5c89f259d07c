/*
 * Click listener that dismisses its dialog, whichever button was pressed.
 */
package app.dialogs;

import android.content.DialogInterface;

public final class DismissDialogListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int i) {
        dialog.dismiss();
    }
}
