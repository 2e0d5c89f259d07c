/*
 * Routes a dialog's dismissal to the listener that the owner activity registered for that dialog
 * in its dialogDismissListeners map, then drops that map entry.
 */
package app.ui5;

import android.content.DialogInterface;

import ru.dalvetix.screens.BaseOfflineActivity;

public final class DismissDispatcher implements DialogInterface.OnDismissListener {
    private final BaseOfflineActivity owner;

    public DismissDispatcher(BaseOfflineActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        DialogInterface.OnDismissListener client = owner.dialogDismissListeners.get(dialog);

        if (client != null) {
            client.onDismiss(dialog);
        }

        // Removal runs even when no listener was found, so a dialog's entry is cleared after its
        // first dismissal.
        owner.dialogDismissListeners.remove(dialog);
    }
}
