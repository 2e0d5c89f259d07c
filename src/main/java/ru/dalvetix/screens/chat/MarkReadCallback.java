/*
 * Callback for the mark-read request sent by ChatActivity.pollNewMessages. On success it flags the
 * conversation read, stamps it with the current user's master id, saves it, and posts an
 * EventMessage on the default EventBus so other screens can refresh; failures are ignored.
 */
package ru.dalvetix.screens.chat;

import chat.notify.EventMessage;

import eventbus.EventBus;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.chat.Conversation;

public final class MarkReadCallback implements Callback<Object> {
    public final Conversation conversation;

    @Override
    public void failure(RetrofitError error) {
    }

    @Override
    public void success(Object response, Response response2) {
        Conversation readConversation = this.conversation;
        // Changes the same Conversation object the activity's view model holds, since that
        // instance was passed in.
        readConversation.is_read = Boolean.TRUE;
        readConversation.masterId = GlobalData.getInstance().getCurrentUser().getMasterId();
        this.conversation.save();
        EventBus.getDefault().post(new EventMessage());
    }

    public MarkReadCallback(Conversation conversation) {
        this.conversation = conversation;
    }
}
