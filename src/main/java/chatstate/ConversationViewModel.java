package chatstate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.TreeSet;

import app.api.callbacks.CustomerApi;
import app.connectivity.ConnectivityMonitor;
import ru.dalvetix.model.chat.ChatMessage;
import ru.dalvetix.model.chat.Conversation;

/**
 * The state of one chat, by conversation id or (before the first message) by recipient id: the
 * conversation, its messages newest first, and the screens listening to it.
 */
public final class ConversationViewModel {

    public interface Listener {
        void onMessagesLoaded(Collection<ChatMessage> messages);

        void onConversationLoaded();

        void onError();
    }

    public final String conversationId;
    public final String recipientId;
    public Conversation conversation;
    /** Newest first: first() is the latest message, last() the oldest one loaded. */
    public final TreeSet<ChatMessage> messages = new TreeSet<>(
            Comparator.comparing((ChatMessage m) -> m.created_at).reversed().thenComparing(m -> m.id));
    public boolean reachedEnd;
    public boolean isLoading;
    /** Whether a chat screen shows this conversation now. */
    public boolean isVisible;
    public final ArrayList<Listener> listeners = new ArrayList<>();

    public ConversationViewModel(String conversationId, String recipientId) {
        this.conversationId = conversationId;
        this.recipientId = recipientId;
    }

    /** Tells the listeners the conversation is known, then loads its newest messages once. */
    public void notifyConversationReady() {
        for (Listener listener : new ArrayList<>(listeners)) {
            listener.onConversationLoaded();
        }
        if (!messages.isEmpty()) {
            addMessages(new ArrayList<>());
        } else if (!isLoading && ConnectivityMonitor.instance.isOnlineState()) {
            isLoading = true;
            CustomerApi.getInstance().getConversationMessages(conversation.id, null, null, new MessagesPageCallback(this));
        }
    }

    public void addMessages(Collection<ChatMessage> loaded) {
        messages.addAll(loaded);
        for (Listener listener : new ArrayList<>(listeners)) {
            listener.onMessagesLoaded(loaded.isEmpty() ? new ArrayList<>(messages) : loaded);
        }
    }

    /** Ends a load; an unsuccessful one is reported to the listeners. */
    public void finishLoading(boolean success) {
        isLoading = false;
        if (!success) {
            for (Listener listener : new ArrayList<>(listeners)) {
                listener.onError();
            }
        }
    }

    /** A sent message came back from the server, or null when it could not be sent. */
    public void onMessagePosted(ChatMessage message) {
        if (message == null) {
            finishLoading(false);
        } else {
            addMessages(Collections.singletonList(message));
        }
    }
}
