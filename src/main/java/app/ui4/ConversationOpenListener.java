/*
 * Dialog click handler that opens the chat screen for the stored conversation, using the activity
 * of the host callback's owner; the click does nothing when that owner has no activity.
 */
package app.ui4;

import android.content.DialogInterface;

import ru.dalvetix.model.chat.Conversation;
import ru.dalvetix.screens.chat.ChatActivity;

public final class ConversationOpenListener implements DialogInterface.OnClickListener {
    public final ConversationCallback host;
    public final Conversation conversation;

    public ConversationOpenListener(ConversationCallback host, Conversation conversation) {
        this.host = host;
        this.conversation = conversation;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if(host.owner.getActivity() != null){
            ChatActivity.openConversation(host.owner.getActivity(), conversation.id);
        }
    }
}
