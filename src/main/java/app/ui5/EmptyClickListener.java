/*
 * Dialog click listener whose onClick does nothing, for buttons that need a listener but no
 * action.
 */
package app.ui5;

import android.content.DialogInterface;

public final class EmptyClickListener implements DialogInterface.OnClickListener {
    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
    }
}
