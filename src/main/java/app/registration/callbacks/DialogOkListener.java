/*
 * Closes a dialog when any of its buttons is pressed; the button index is ignored.
 */
package app.registration.callbacks;

import android.content.DialogInterface;

public final class DialogOkListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
