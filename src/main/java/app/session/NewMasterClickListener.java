/*
 * Dialog button handler for a new master: it marks newMasterAccepted, logs and tracks the answer,
 * then runs the contact-flag update with newContact true and the save, delivering the result to
 * onResultCallback.
 */
package app.session;

import android.content.DialogInterface;

import keys.KeyBuilder;

public final class NewMasterClickListener implements DialogInterface.OnClickListener {

    public NewMasterClickListener(EditSessionPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        KeyBuilder.logEvent(15);
        EditSessionPresenter current = this.presenter;
        current.newMasterAccepted = true;
        current.trackEvent("cftds5");
        current = this.presenter;
        // presenter.contact must be non-null here, since fetchSessionsByContact reads its id.
        current.subscribeWith(EditSessionPresenter.fetchSessionsByContact(current, true), this.presenter.onResultCallback);
    }

    private final EditSessionPresenter presenter;
}
