package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import ru.dalvetix.screens.chat.list.ConversationPagination;

/**
 * Passes a page of conversations on to the caller.
 */
public final class ConversationsCallback extends CustomerApi.SilentCallback<ConversationPagination> {
    public final Callback<ConversationPagination> callback;

    public ConversationsCallback(Callback<ConversationPagination> callback) {
        this.callback = callback;
    }

    @Override
    public void success(ConversationPagination result, Response response) {
        super.success(result, response);
        callback.success(result, response);
    }

    @Override
    public void failure(RetrofitError error) {
        super.failure(error);
        callback.failure(error);
    }
}
