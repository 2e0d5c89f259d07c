/*
 * Dialog button handler that clears the draft's bonusPointsUsed flag, logs and tracks the choice,
 * then re-runs the contact-flag update and save with onResultCallback receiving the result.
 */
package app.session;

import android.content.DialogInterface;

import keys.KeyBuilder;

public final class CancelClickListener implements DialogInterface.OnClickListener {

    public CancelClickListener(EditSessionPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        KeyBuilder.logEvent(14);
        this.presenter.getSession().bonusPointsUsed = Boolean.FALSE;
        this.presenter.trackEvent("2j5sbp");
        EditSessionPresenter presenter = this.presenter;
        // fetchSessionsByContact reads presenter.contact.id, so the presenter must have a contact
        // when this button is pressed.
        presenter.subscribeWith(EditSessionPresenter.fetchSessionsByContact(presenter, false), this.presenter.onResultCallback);
    }

    private final EditSessionPresenter presenter;
}
