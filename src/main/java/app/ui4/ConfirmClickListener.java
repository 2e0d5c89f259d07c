/*
 * Dialog button handler that calls ViewSessionFragment.launchRejectReason with true for the
 * fragment held by the callback's owner, provided that fragment is still attached.
 */
package app.ui4;

import android.content.DialogInterface;

public final class ConfirmClickListener implements DialogInterface.OnClickListener {

    public final ConversationCallback owner;


    public ConfirmClickListener(ConversationCallback conversationCallback) {
        owner = conversationCallback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // getActivity() is null once the fragment is detached, so the launch is skipped then.
        if (owner.owner.getActivity() != null) {
            ViewSessionFragment.launchRejectReason(owner.owner, true);
        }
    }
}
