/*
 * Supplies the ordering and change-detection rules for a list of conversations bound to a
 * RecyclerView adapter. Items sort by last message time, newest first. Identity is left to
 * Conversation.equals, and content counts as unchanged only while the id and the read state both
 * match.
 */
package ru.dalvetix.screens.chat.list;

import androidx.recyclerview.widget.RecyclerView;

import app.list.AdapterUpdateCallback;

import ru.dalvetix.model.chat.Conversation;

public final class ConversationDiffCallback extends AdapterUpdateCallback {

	public ConversationDiffCallback(RecyclerView.Adapter adapter) {
		super(adapter);
	}

	// Newest conversation first
	@Override
	public final int compare(Object o1, Object o2) {
		Conversation conv1 = (Conversation) o1;
		Conversation conv2 = (Conversation) o2;
		// The arguments are swapped so that later timestamps sort first. conv2's
		// last_message_created_at must be non-null for compareTo to be called on it.
		return conv2.last_message_created_at.compareTo(conv1.last_message_created_at);
	}

	@Override
	public final boolean areItemsTheSame(Object oldItem, Object newItem) {
		return ((Conversation) oldItem).equals((Conversation) newItem);
	}

	@Override
	public final boolean areContentsTheSame(Object oldItem, Object newItem) {
		// The read state is content too: a conversation read elsewhere loses its unread mark.
		return ((Conversation) oldItem).id.equals(((Conversation) newItem).id)
				&& ((Conversation) oldItem).isRead() == ((Conversation) newItem).isRead();
	}
}
