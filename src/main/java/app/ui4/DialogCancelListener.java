/*
 * Dismisses a dialog by cancelling it when any of its buttons is clicked.
 */
package app.ui4;

import android.content.DialogInterface;

public final class DialogCancelListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
        }
    }
