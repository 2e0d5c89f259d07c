package app.api.callbacks;

import android.content.DialogInterface;

/**
 * Button listener that only closes the dialog it belongs to.
 */
public final class DismissDialogListener implements DialogInterface.OnClickListener{


    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }
}
