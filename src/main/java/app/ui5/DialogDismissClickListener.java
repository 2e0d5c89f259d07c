/*
 * Dismisses the dialog and then runs the given action, on any button.
 */
package app.ui5;

import android.content.DialogInterface;

public final class DialogDismissClickListener implements DialogInterface.OnClickListener {

    public final Runnable runnable;

    public DialogDismissClickListener(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The dialog closes before the action runs, so the action sees it already dismissed.
        dialog.dismiss();
        runnable.run();
    }
}
