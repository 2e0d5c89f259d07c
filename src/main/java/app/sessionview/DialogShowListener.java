/*
 * Prepares a dialog's positive button once the dialog is on screen, which is when its buttons
 * exist.
 */
package app.sessionview;

import android.content.DialogInterface;

import ru.dalvetix.model.Event;

import app.ui5.ViewClickHandler;

public final class DialogShowListener implements DialogInterface.OnShowListener {
    public final ProfilePresenter.DialogHolder dialogHolder;
    public final Event event;
    public final String[] names;

    public DialogShowListener(ProfilePresenter.DialogHolder dialogHolder, Event event, String[] names) {
        this.dialogHolder = dialogHolder;
        this.event = event;
        this.names = names;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        ProfilePresenter.DialogHolder dialogHolder = this.dialogHolder;
        Event event = this.event;
        String[] names = this.names;
        // positive button stays disabled until the dialog input allows it
        dialogHolder.dialog.getButton(-1).setEnabled(false);
        // -1 is DialogInterface.BUTTON_POSITIVE. Setting the button's own View listener replaces
        // the dialog's built-in click handling, so a press no longer dismisses the dialog by
        // itself.
        dialogHolder.dialog.getButton(-1).setOnClickListener(new ViewClickHandler(dialogHolder, event, names, 4));
    }
}
