/*
 * Keeps a conversation row's SandwichView and the conversation bound to it, which starts null
 * because the constructor does not set it.
 */
package ru.eldenex.screens.chatnote.chat.conversations;

import androidx.recyclerview.widget.RecyclerView;

import ru.dalvetix.model.chat.Conversation;
import ru.eldenex.screens.chatnote.chat.SandwichView;

/**
 * A conversation row; its swipe reveals the hide action.
 */
public final class ConversationHolder extends RecyclerView.ViewHolder {
    public final SandwichView swipeLayout;
    public Conversation conversation;

    public ConversationHolder(SandwichView view) {
        super(view);
        this.swipeLayout = view;
    }
}
