package app.api.callbacks;

import retrofit.Callback;
import ru.dalvetix.model.chat.Conversation;

/**
 * Passes the conversation with a user on to the caller.
 */
public final class ChatWithUserCallback extends HandOnCallback<Conversation> {
    public ChatWithUserCallback(Callback<Conversation> callback) {
        super(callback);
    }
}
