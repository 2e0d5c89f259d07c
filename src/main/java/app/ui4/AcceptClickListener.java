/*
 * Dialog button handler that reports an accept to the session fragment's actions listener,
 * skipping it once that fragment has no activity.
 */
package app.ui4;

import android.content.DialogInterface;

public final class AcceptClickListener implements DialogInterface.OnClickListener {
    public final ConversationCallback owner;

    public AcceptClickListener(ConversationCallback owner) {
        this.owner = owner;
    }

    @Override
	public void onClick(DialogInterface dialogInterface, int i) {
        if (owner.owner.getActivity() != null) {
            owner.owner.actionsListener.onAccept();
        }
    }
}
