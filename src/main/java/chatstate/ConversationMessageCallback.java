/*
 * Retrofit callback for posting a message to a known conversation. Both outcomes go through
 * onMessagePosted, which adds the returned message to the sorted set or, given null, reports an
 * error.
 */
package chatstate;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import ru.dalvetix.model.chat.ChatMessage;

/**
 * Adds a message sent into an existing conversation once the server has it.
 */
public final class ConversationMessageCallback implements Callback<ChatMessage> {
    public final ConversationViewModel viewModel;

    public ConversationMessageCallback(ConversationViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void success(ChatMessage message, Response response) {
        viewModel.onMessagePosted(message);
    }

    @Override
    public void failure(RetrofitError error) {
        // Null stands for failure here; the RetrofitError itself is not passed on.
        viewModel.onMessagePosted(null);
    }
}
