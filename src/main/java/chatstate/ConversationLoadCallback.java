/*
 * Retrofit callback for fetching one conversation. On success, notifyConversationReady tells
 * listeners and loads the first message page. On failure, finishLoading(false) makes the view
 * model call onError on each listener.
 */
package chatstate;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import ru.dalvetix.model.chat.Conversation;

/**
 * Puts a loaded conversation into the chat and tells its listeners.
 */
public final class ConversationLoadCallback implements Callback<Conversation> {
    public final ConversationViewModel viewModel;

    public ConversationLoadCallback(ConversationViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void success(Conversation conversation, Response response) {
        // This must be set before notifyConversationReady, which reads conversation.id when it
        // requests messages.
        viewModel.conversation = conversation;
        viewModel.notifyConversationReady();
    }

    @Override
    public void failure(RetrofitError error) {
        viewModel.finishLoading(false);
    }
}
