package app.api.callbacks;

import retrofit.Callback;
import ru.dalvetix.screens.chat.list.ConversationPagination;

/**
 * Passes a page of conversations on to the caller.
 */
public final class ConversationsCallback extends HandOnCallback<ConversationPagination> {
    public ConversationsCallback(Callback<ConversationPagination> callback) {
        super(callback);
    }
}
