/*
 * Drives the money-entry part of an event card for new-client sessions. When the event is ready
 * and qualifies, it opens a confirmation dialog under request code 3834. When that dialog returns
 * OK, onActivityResult focuses the money field and schedules a follow-up task on it. Both later
 * steps read the activity and moneyInput that bind stores.
 */
package app.newclients.session;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.activity.ScreenTask;

import app.eventcard.BaseSessionController;

import events.BaseEventActivity;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Event;
import ru.dalvetix.screens.newclients.card.dialogs.AbstractInfoDialog;
import ru.dalvetix.screens.newclients.card.dialogs.ConfirmationDialog;
import ru.dalvetix.screens.newclients.card.view.SessionMoneyInput;

public final class EventSessionMoneyPresenter extends BaseSessionController {
    public SessionMoneyInput moneyInput;

    @Override
    public final void bind(BaseEventActivity baseEventActivity, View view) {
        this.view = view;
        this.activity = baseEventActivity;
        // The view and activity are stored before the money input is looked up under
        // R.id.money_input.
        this.moneyInput = (SessionMoneyInput) findView(R.id.money_input);
    }

    @Override
    public void onEventReady(Event event) {
        super.onEventReady(event);
        // All four checks must hold: a new-client session, sessions allowed, the event not yet
        // done, and the session due. Otherwise no dialog is shown.
        if (event.isNewClientSession() && event.isSessionAllowed() && event.state != Event.EventState.done && event.isSessionDue()) {
            Intent createIntent = ConfirmationDialog.createIntent(this.activity, getString(R.string.new_client_do_session_title), getString(R.string.new_client_do_session_text), getString(R.string.new_client_session_do), true);
            AbstractInfoDialog.startForResult(this.activity, createIntent, 3834);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a confirmed dialog (RESULT_OK) acts. A cancel leaves the screen unchanged.
        if (requestCode == 3834 && resultCode == Activity.RESULT_OK) {
            SessionMoneyInput sessionMoneyInput = this.moneyInput;
            // The inner input gets focus at once, and the ScreenTask runs through that field's
            // message queue 100 ms afterwards.
            sessionMoneyInput.moneyInput.requestFocus();
            sessionMoneyInput.moneyInput.postDelayed(new ScreenTask(sessionMoneyInput, 29), 100);
        }
    }

    @Override
    public final void onPause() {
    }
}
