package app.dialogs;

import android.content.DialogInterface;

/**
 * Kind 4: the dialog's confirm button runs the action it was built with.
 */
public final class DeleteConfirmListener implements DialogInterface.OnClickListener {
    public final Runnable action;
    public final int kind;

    public DeleteConfirmListener(Runnable action, int kind) {
        this.action = action;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        action.run();
    }
}
