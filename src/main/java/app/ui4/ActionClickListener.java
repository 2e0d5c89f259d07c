/*
 * Shows a dialog button listener that runs a stored action when clicked. In mode 0 it runs the
 * action directly; in any other mode it first calls KeyBuilder.build(17).
 */
package app.ui4;

import android.content.DialogInterface;

import keys.KeyBuilder;

public final class ActionClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final Runnable action;

    public ActionClickListener(Runnable action, int mode) {
        this.mode = mode;
        this.action = action;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The clicked button index i is ignored, so only mode chooses the branch.
        switch (this.mode) {
            case 0:
                this.action.run();
                return;
            default:
                Runnable runnable = this.action;
                KeyBuilder.build(17);
                runnable.run();
                return;
        }
    }
}
