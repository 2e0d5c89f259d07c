package app.api.callbacks;

import retrofit.Callback;
import ru.dalvetix.model.chat.Conversation;

/**
 * Passes a loaded conversation on to the caller.
 */
public final class ConversationCallback extends HandOnCallback<Conversation> {
    public ConversationCallback(Callback<Conversation> callback) {
        super(callback);
    }
}
