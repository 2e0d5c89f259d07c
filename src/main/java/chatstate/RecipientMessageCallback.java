package chatstate;

import app.api.callbacks.CustomerApi;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import ru.dalvetix.model.chat.ChatMessage;

/**
 * The first message to a recipient opens a conversation: the new conversation is loaded, and
 * with it its messages, the sent one among them.
 */
public final class RecipientMessageCallback implements Callback<ChatMessage> {
    public final ConversationViewModel viewModel;

    public RecipientMessageCallback(ConversationViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void success(ChatMessage message, Response response) {
        if (viewModel.conversation == null) {
            CustomerApi.getInstance().getConversation(message.conversation_id, new ConversationLoadCallback(viewModel));
        } else {
            viewModel.onMessagePosted(message);
        }
    }

    @Override
    public void failure(RetrofitError error) {
        viewModel.onMessagePosted(null);
    }
}
