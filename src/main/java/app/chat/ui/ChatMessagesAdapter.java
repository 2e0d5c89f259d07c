/*
 * Binds chat messages held in a SortedList to RecyclerView rows. The SortedList keeps messages in
 * descending id order and forwards every insert, remove, move and change to the adapter's notify
 * methods, so callers only edit the list. Each row is classed as the current user's or another
 * author's, which picks the right-hand or left-hand layout. Binding fills the text and a formatted
 * time and, when there is an image, starts a load that ChatImageListener finishes.
 */
package app.chat.ui;

import android.content.Context;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.AppLocale;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Objects;

import app.SalonApp;
import ru.dalvetix.client.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.User;
import ru.dalvetix.model.chat.ChatMessage;

import imageloader.ImageLoader;
import imageloader.ImageOptions;

public final class ChatMessagesAdapter extends RecyclerView.Adapter {
    /**
     * Callers add and remove messages through this list, and adapter positions are positions in
     * it.
     */
    public SortedList<ChatMessage> messages;

    public Context context;

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context is taken once from the first parent and reused for every later inflation.
        if (this.context == null) {
            Objects.requireNonNull(SalonApp.instance);
            this.context = parent.getContext();
        }

        LayoutInflater inflater = LayoutInflater.from(this.context);
        // View type 1 (another author) inflates the left layout; any other value, including 2 for
        // the user's own messages, inflates the right one.
        return viewType != 1 ? new MessageViewHolder(
                inflater.inflate(R.layout.list_item_chat_right, parent, false)
        ) : new MessageViewHolder(
                inflater.inflate(R.layout.list_item_chat_left, parent, false)
        );
    }


    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MessageViewHolder messageHolder = (MessageViewHolder) holder;
        ChatMessage message = this.messages.get(position);
        // The holder keeps the bound message so later handlers on the row can reach it.
        messageHolder.message = message;
        // A null or empty body hides the text view, so an image-only message gets no blank text
        // line.
        if (!TextUtils.isEmpty(message.body)) {
            messageHolder.bodyView.setVisibility(View.VISIBLE);
            messageHolder.bodyView.setText(message.body);
            messageHolder.bodyView.setTextIsSelectable(true);

            // If Linkify fails, the failure is reported and the plain text stays shown.
            try {
                Linkify.addLinks(messageHolder.bodyView, 15);
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        } else {
            messageHolder.bodyView.setVisibility(View.GONE);
        }

        TextView timeView = messageHolder.timeView;
        Date created_at = message.created_at;
        Calendar c = new GregorianCalendar();
        // The instant is moved forward by the default zone's raw offset, which excludes daylight
        // saving, and SimpleDateFormat then formats it in the default zone as well. In a +3 hour
        // zone, created_at is therefore shown 3 hours later than its own local time.
        int rawOffset = c.getTimeZone().getRawOffset();
        c.setTime(created_at);
        c.add(Calendar.MILLISECOND, rawOffset);
        timeView.setText((new SimpleDateFormat("dd MMM в H:mm", AppLocale.instance.getLocale())).format(c.getTime()));
        // A null image_versions means there is no image: the view is hidden and its click listener
        // removed, so a recycled row keeps no handler from an earlier message.
        if (message.image_versions == null) {
            messageHolder.imageView.setVisibility(View.GONE);
            messageHolder.imageView.setOnClickListener(null);
        } else {
            // Any display task still pending on this recycled view is cancelled first, so an image
            // started for the previous message cannot be shown after the new one.
            ImageLoader.getInstance().cancelDisplayTask(messageHolder.imageView);
            ImageOptions.Builder optionsBuilder;
            optionsBuilder = new ImageOptions.Builder();
            // Images are cached on disk but not in memory.
            optionsBuilder.cacheOnDisk = true;
            optionsBuilder.cacheInMemory = false;
            // The view keeps its earlier visibility until ChatImageListener shows it or hides it
            // when the load ends.
            ImageLoader.getInstance().displayImage(message.image_versions.m, messageHolder.imageView, optionsBuilder.build(), new ChatImageListener(messageHolder));
        }

    }

    @Override
    public final int getItemCount() {
        return this.messages.size();
    }


    /**
     * A message counts as the user's own when author_id equals the user's chat id.
     */
    @Override
    public final int getItemViewType(int position) {
        ChatMessage message = this.messages.get(position);
        User user = GlobalData.getInstance().getCurrentUser();
        // For example, an author_id equal to the current user's chat id gives 2 and the right
        // layout, and any other id gives 1 and the left layout.
        return message.author_id.equals(user.getChatUserId()) ? 2 : 1;
    }

    public ChatMessagesAdapter() {
        // The callback turns SortedList changes into RecyclerView notifications, so it must exist
        // before the loader is built.
        SortedList.Callback listener = new SortedList.Callback() {
            @Override
            public final boolean areItemsTheSame(Object first, Object second) {
                ChatMessage firstMessage = (ChatMessage) first;
                ChatMessage secondMessage = (ChatMessage) second;
                return firstMessage.conversation_id.equals(secondMessage.conversation_id);
            }
            @Override
            public final int compare(Object first, Object second) {
                ChatMessage firstMessage = (ChatMessage) first;
                ChatMessage secondMessage = (ChatMessage) second;
                Objects.requireNonNull(firstMessage);
                // The reversed comparison orders messages by descending id: ids 5 and 7 are kept
                // as 7 then 5, so the largest id sits at position 0.
                return secondMessage.id.compareTo(firstMessage.id);
            }
            @Override
            public final boolean areContentsTheSame(Object first, Object second) {
                // SortedList reports a change for an item it already holds only when this equality
                // fails.
                return ((ChatMessage) first).equals((ChatMessage) second);
            }

            // Each SortedList event maps onto the matching RecyclerView notification, so adapter
            // positions stay in step with the list.
            @Override
            public final void onChanged(int position, int count) {
                notifyItemRangeChanged(position, count);
            }

            @Override
            public final void onInserted(int position, int count) {
                notifyItemRangeInserted(position, count);
            }

            @Override
            public final void onMoved(int fromPosition, int toPosition) {
                notifyItemMoved(fromPosition, toPosition);
            }

            @Override
            public final void onRemoved(int position, int count) {
                notifyItemRangeRemoved(position, count);
            }
        };
        this.messages = new SortedList<>(ChatMessage.class, listener);
    }

    /**
     * Holds the three views of a message row and the message last bound to it.
     */
    public final class MessageViewHolder extends RecyclerView.ViewHolder {
        public TextView bodyView;

        public TextView timeView;

        public ImageView imageView;

        public ChatMessage message;

        public MessageViewHolder(View view) {
            super(view);
            // Both row layouts must contain views with these three ids; without the text view, the
            // setTextColor call below throws.
            bodyView = (TextView) view.findViewById(com.facebook.R.id.text);
            timeView = (TextView) view.findViewById(com.facebook.R.id.time);
            imageView = (ImageView) view.findViewById(com.facebook.R.id.image);
            bodyView.setTextColor(-13487566);
        }
    }
}
