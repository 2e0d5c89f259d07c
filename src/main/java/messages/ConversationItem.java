package messages;

import ru.dalvetix.model.chat.Conversation;

/**
 * A row of a conversation list, holding the conversation it shows.
 */
public final class ConversationItem {
    public Conversation conversation;
}
