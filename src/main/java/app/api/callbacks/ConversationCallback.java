package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import ru.dalvetix.model.chat.Conversation;

/**
 * Passes a loaded conversation on to the caller.
 */
public final class ConversationCallback extends CustomerApi.SilentCallback<Conversation> {
    public final Callback<Conversation> callback;

    public ConversationCallback(Callback<Conversation> callback) {
        this.callback = callback;
    }

    @Override
    public void success(Conversation result, Response response) {
        super.success(result, response);
        callback.success(result, response);
    }

    @Override
    public void failure(RetrofitError error) {
        super.failure(error);
        callback.failure(error);
    }
}
