package chat.notify;

import java.util.HashMap;

/**
 * The open chats' states, kept while the app runs, by conversation id or recipient id.
 */
public final class ConversationViewModelCache {
    private static final ConversationViewModelCache instance = new ConversationViewModelCache();

    public final HashMap<String, Object> map = new HashMap<>();

    public static ConversationViewModelCache getInstance() {
        return instance;
    }

    public void remove(String key) {
        map.remove(key);
    }
}
