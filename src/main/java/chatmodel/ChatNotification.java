package chatmodel;

import ru.dalvetix.model.chat.Conversation;

/**
 * A chat notification kept in NotificationCache: its grouping, its conversation and whether it
 * was shown.
 */
public final class ChatNotification {
    public String groupId;
    public String conversationId;
    public Conversation conversation;
    public boolean shown;
}
