/*
 * Handles the server's answer when openSupportChat asks for a chat with the support contact. An
 * existing conversation opens by its id. A null body opens a recipient-only chat titled with the
 * support chat string, so the first message sent creates the conversation. Failures are ignored.
 */
package ru.dalvetix.screens.chat;

import android.app.Activity;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.client.R;
import ru.dalvetix.model.chat.Conversation;

public final class SupportChatCallback implements Callback {
    /**
     * Despite its name, this holds the activity that launched the support chat and is used to
     * start ChatActivity.
     */
    public final Activity parentCallback;
    public final String recipientId;

    @Override
    public void failure(RetrofitError error) {
    }

    @Override
    public void success(Object body, Response response) {
        Conversation conversation = (Conversation) body;
        if (conversation != null) {
            ChatActivity.openConversation(this.parentCallback, conversation.id);
        } else {
            Activity activity = this.parentCallback;
            ChatActivity.openRecipientChat(activity, this.recipientId, activity.getString(R.string.chat_support_title));
        }
    }

    public SupportChatCallback(Activity activity, String recipientId) {
        this.parentCallback = activity;
        this.recipientId = recipientId;
    }
}
