/*
 * Binds each loaded conversation to a row inflated from list_item_conversation. The name comes
 * from the first visible member, unread conversations get a bold name and a visible mark, and a
 * tap opens the chat by conversation id.
 */
package conversationlist;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.list.LoadMoreAdapter;
import ru.dalvetix.client.R;
import ru.dalvetix.model.chat.ChatUser;
import ru.dalvetix.model.chat.Conversation;
import ru.dalvetix.screens.chat.ChatActivity;
import utils.AppUtils;

/**
 * Rows of conversations: the other member's name, the last message's date and an unread mark; a
 * tap opens the chat.
 */
public final class ConversationAdapter extends LoadMoreAdapter<Conversation> {

    public ConversationAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        // ViewHolder is abstract, so an empty anonymous subclass is enough; each bind looks up the
        // row's views with findViewById.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_conversation, parent, false)) {
        };
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int position) {
        final Conversation conversation = items.get(position);
        List<ChatUser> members = conversation.getVisibleMembers();
        TextView name = holder.itemView.findViewById(R.id.name);
        // With no visible members, the chat title string stands in for a name.
        name.setText(members.isEmpty() ? context.getString(R.string.chat_title) : ChatActivity.getUserDisplayName(members.get(0)));
        boolean unread = !conversation.isRead();
        name.setTypeface(null, unread ? Typeface.BOLD : Typeface.NORMAL);
        holder.itemView.findViewById(R.id.unread).setVisibility(unread ? View.VISIBLE : View.GONE);
        ((TextView) holder.itemView.findViewById(R.id.date)).setText(conversation.last_message_created_at == null
                ? "" : AppUtils.formatDate(conversation.last_message_created_at));
        // The context is cast to Activity, so the adapter must be created with an Activity for
        // taps to work.
        holder.itemView.setOnClickListener(v -> ChatActivity.openConversation((android.app.Activity) context, conversation.id));
    }
}
