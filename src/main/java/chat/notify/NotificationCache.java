/*
 * Lazily created single cache of chat notifications held in a map. remove looks up a notification
 * by its tag but deletes the entry stored under its grouping key, taken from groupId, then
 * conversationId, then the conversation's id, then an empty string.
 */
package chat.notify;

import java.util.HashMap;

import chatmodel.ChatNotification;

import ru.dalvetix.model.chat.Conversation;

public final class NotificationCache {

    public static NotificationCache instance;

    public HashMap map = new HashMap();


    public final void remove(String tag) {

        ChatNotification notification = (ChatNotification) this.map.get(tag);
        if (notification != null) {
            HashMap cache = this.map;
            String grouping = notification.groupId;

            // Fall back to the conversation id, then to an empty key.
            if (grouping == null) {
                grouping = notification.conversationId;
                if (grouping == null) {
                    Conversation conversation = notification.conversation;
                    if (conversation != null) {
                        grouping = conversation.id;
                    } else
                        grouping = "";
                }
            }

            // The tag's own entry is removed only when it equals the grouping key.
            cache.remove(grouping);
        }
    }


    public final static NotificationCache getInstance() {
        if (instance == null) {
            instance = new NotificationCache();
        }
        return instance;
    }

}
