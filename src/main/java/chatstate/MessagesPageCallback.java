package chatstate;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import ru.dalvetix.model.chat.ChatMessage;

/**
 * Adds a loaded page of messages to the chat; an empty page means the history is complete.
 */
public final class MessagesPageCallback implements Callback<ArrayList<ChatMessage>> {
    public final ConversationViewModel viewModel;

    public MessagesPageCallback(ConversationViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void success(ArrayList<ChatMessage> page, Response response) {
        viewModel.finishLoading(true);
        viewModel.reachedEnd = page.isEmpty();
        viewModel.addMessages(page);
    }

    @Override
    public void failure(RetrofitError error) {
        viewModel.finishLoading(false);
    }
}
