/*
 * Supplies identity, ordering and change detection for a SortedList of conversations, and its base
 * class forwards list changes to the adapter it is built with. Identity is the conversation id,
 * content is equals, and order follows the last message time.
 */
package app.conversations.ui;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Date;

import ru.dalvetix.model.chat.Conversation;

import app.list.AdapterUpdateCallback;

public final class ConversationDiffCallback extends AdapterUpdateCallback {
    @Override
    public final boolean areItemsTheSame(Object first, Object second) {
        Conversation firstConversation = (Conversation) first;
        Conversation secondConversation = (Conversation) second;
        return firstConversation.id.equals(secondConversation.id);
    }

    // Newest last message first; conversations without messages go last.
    @Override
    public final int compare(Object first, Object second) {
        Conversation firstConversation = (Conversation) first;
        Conversation secondConversation = (Conversation) second;
        // Trace of the cases: first null and second set keeps 1, so first goes after; both null
        // gives 0; first set and second null gives -1; with both set, second is compared to first,
        // so 11:00 sorts before 10:00.
        int result = 1;
        Date lastMessageCreatedAt = firstConversation.last_message_created_at;
        if (lastMessageCreatedAt != null) {
            lastMessageCreatedAt = secondConversation.last_message_created_at;
            if (lastMessageCreatedAt != null) {
                result = lastMessageCreatedAt.compareTo(firstConversation.last_message_created_at);
            } else {
                result = -1;
            }
        } else if (secondConversation.last_message_created_at == null) {
            result = 0;
        }

        return result;
    }

    @Override
    public final boolean areContentsTheSame(Object first, Object second) {
        return ((Conversation)first).equals((Conversation)second);
    }

    public ConversationDiffCallback(RecyclerView.Adapter adapter) {
        super(adapter);
    }
}
