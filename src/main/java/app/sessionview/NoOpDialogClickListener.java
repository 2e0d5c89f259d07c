/*
 * Dialog click listener that does nothing, for buttons needing no action of their own.
 */
package app.sessionview;

import android.content.DialogInterface;

public final class NoOpDialogClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(final DialogInterface dialogInterface, int n) {
    }
}
