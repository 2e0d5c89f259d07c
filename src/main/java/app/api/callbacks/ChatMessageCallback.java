/*
 * Receives a ChatMessage from Retrofit, saves it locally and then passes that same instance to the
 * wrapped Callback. Errors go through the inherited SilentCallback failure handling before they
 * reach the wrapped Callback.
 */
package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.chat.ChatMessage;
import utils.AppUtils;

public final class ChatMessageCallback extends CustomerApi.SilentCallback<ChatMessage> {
    public final Callback callback;

    public ChatMessageCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void failure(RetrofitError error) {
        super.failure(error);
        callback.failure(error);
    }

    @Override
    public void success(ChatMessage result, Response response) {
        AppUtils.setProgressVisible(false);
        // The save comes before forwarding, so by the time the caller's success runs the message
        // is already stored.
        result.save();
        callback.success(result, response);
    }
}
