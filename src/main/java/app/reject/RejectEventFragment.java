/*
 * Shows two confirmation dialogs in a row once the event is loaded. The first is started with
 * request code 4303. Any result for that code, OK or not, opens the second dialog with request
 * code 0. Both dialogs share the title and button text and differ only in body text.
 */
package app.reject;

import android.content.Intent;

import app.eventcard.BaseSessionController;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Event;
import ru.dalvetix.screens.newclients.card.dialogs.AbstractInfoDialog;
import ru.dalvetix.screens.newclients.card.dialogs.ConfirmationDialog;

public final class RejectEventFragment extends BaseSessionController {

    @Override
    public void onEventReady(Event event) {
        super.onEventReady(event);
        final Intent intent = ConfirmationDialog.createIntent(activity,
                getString(R.string.new_client_menu_reject_hint_title),
                getString(R.string.new_client_reject_dialog1_text),
                getString(R.string.course_next),
                true);
        AbstractInfoDialog.startForResult(activity, intent, 4303);
    }

    @Override
    @SuppressWarnings("ConstantConditions")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 4303) {
            final Intent intent = ConfirmationDialog.createIntent(activity,
                    getString(R.string.new_client_menu_reject_hint_title),
                    getString(R.string.new_client_reject_dialog2_text),
                    getString(R.string.course_next),
                    true);
            // Request code 0 is not handled in onActivityResult, so the second dialog's result
            // ends this chain.
            AbstractInfoDialog.startForResult(activity, intent, 0);
        }
    }
}
