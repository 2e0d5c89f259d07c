/*
 * Dialog button listener that only dismisses its dialog. It keeps no state, so one shared
 * instance, under two names, can serve any dialog.
 */
package events2;

import android.content.DialogInterface;

/**
 * Button of a dialog that only closes it.
 */
public final class NoopDialogListener implements DialogInterface.OnClickListener {
    public static final NoopDialogListener INSTANCE = new NoopDialogListener();
    public static final NoopDialogListener instance = INSTANCE;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
