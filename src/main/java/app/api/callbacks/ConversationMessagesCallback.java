/*
 * Serves a caller that expects an ArrayList of chat messages. After the default handling, the
 * received list is copied into a fresh ArrayList, so the caller gets its own list, which is empty
 * rather than null when the body had none. Failures pass straight through after the default
 * handling.
 */
package app.api.callbacks;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.chat.ChatMessage;

/**
 * Passes the messages of a conversation on as a list the caller can modify.
 */
public final class ConversationMessagesCallback extends CustomerApi.SilentCallback<List<ChatMessage>> {
    public final Callback<ArrayList<ChatMessage>> callback;

    public ConversationMessagesCallback(Callback<ArrayList<ChatMessage>> callback) {
        this.callback = callback;
    }

    @Override
    public void success(List<ChatMessage> result, Response response) {
        super.success(result, response);
        ArrayList<ChatMessage> messages = new ArrayList<>();
        if (result != null) {
            messages.addAll(result);
        }
        callback.success(messages, response);
    }

    @Override
    public void failure(RetrofitError error) {
        super.failure(error);
        callback.failure(error);
    }
}
