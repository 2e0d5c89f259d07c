/*
 * Holds the Context and defines ChatViewHolder, which keeps its adapter, its row's SandwichView
 * and the conversation bound to that row.
 */
package ru.eldenex.screens.chatnote.chat;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.listeners2.MultiActionClickListener;
import ru.dalvetix.model.chat.Conversation;

/**
 * Rows of chats, each a SandwichView whose swipe reveals the row's actions; a tap opens the chat.
 */
public final class ChatListAdapter {
    public Context context;

    public ChatListAdapter(Context context) {
        this.context = context;
    }

    public static final class ChatViewHolder extends RecyclerView.ViewHolder {
        public final ChatListAdapter adapter;
        public final SandwichView swipeLayout;
        public Conversation chat;

        public ChatViewHolder(SandwichView view, ChatListAdapter adapter) {
            super(view);
            this.adapter = adapter;
            this.swipeLayout = view;
            // The row's click handler receives this holder, whose public fields give it the
            // adapter, the row view and the chat.
            view.setOnClickListener(new MultiActionClickListener(this, 28));
        }
    }
}
