package app.notify;

import android.content.DialogInterface;

/**
 * The cancel button of the read-all dialog. No extra work is needed on click.
 */
public final class DismissClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // nothing to do, the dialog closes by itself
    }
}
