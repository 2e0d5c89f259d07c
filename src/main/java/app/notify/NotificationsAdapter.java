/*
 * Binds notifications from a SortedList, which the fragment assigns to items, into swipeable rows,
 * and answers hasHeader from an empty flag that the fragment's loader switches. For each row
 * bindItem formats the time, flattens the message to one line, takes a sender name and avatar URL
 * from the conversation or the contact, bolds that name inside the text, starts the avatar load
 * and shows the unread marker. Holders are built by createItemHolder and reused, so every field a
 * bind touches is set again on each bind.
 */
package app.notify;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.AppLocale;
import androidx.recyclerview.widget.RecyclerView;

import utils.AppUtils;
import utils.ImageUtils;
import app.ui.listeners2.MultiActionClickListener;
import handlers.AddManuallyClickListener;
import app.list.LoadMoreAdapter;
import repository.EventRepository;
import app.salon.ui.ViewStyle;
import app.kotlin.ViewUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.Notification;
import ru.dalvetix.model.chat.ChatUser;
import ru.dalvetix.model.chat.Conversation;
import ru.eldenex.screens.chatnote.chat.SandwichView;

public final class NotificationsAdapter extends LoadMoreAdapter<Notification> {
    /**
     * Caches the row's child views once per holder; notification is reassigned by every bindItem
     * call, so it always names the item currently shown in the row.
     */
    public final class NotificationViewHolder extends RecyclerView.ViewHolder {
        public static final int DEFAULT_POSITION = 0;
        public ImageView avatar;
        public View disclosure;
        public TextView message;
        public View readOption;
        public SandwichView sandwich;
        public TextView time;
        public View unreadIndicator;
        public Notification notification;
        public Calendar today = Calendar.getInstance();
        /**
         * today is captured once when the holder is built and never updated here, so the year
         * comparison in bindItem uses the year at holder creation; messageCalendar is reused by
         * each bind through setTime.
         */
        public Calendar messageCalendar = Calendar.getInstance();

        public NotificationViewHolder(View view) {
            super(view);
            this.avatar = (ImageView) view.findViewById(R.id.avatar);
            this.time = (TextView) view.findViewById(com.facebook.R.id.time);
            this.message = (TextView) view.findViewById(com.facebook.R.id.message);
            this.unreadIndicator = view.findViewById(R.id.status);
            this.disclosure = view.findViewById(R.id.disclosure);
            this.readOption = view.findViewById(R.id.read_option);
            // The inflated row's root view must be a SandwichView, otherwise this cast throws
            // ClassCastException.
            SandwichView sandwichView = (SandwichView) view;
            this.sandwich = sandwichView;
            sandwichView.setActive(false);
            ViewUtils.applyStyle(view, ViewStyle.LIST_ITEM);
            view.setOnClickListener(new AddManuallyClickListener(this, 13));
            this.readOption.setOnClickListener(new MultiActionClickListener(this, 29));
            // item_background is looked up on every open or close; opening gives it the opened
            // drawable and elevation 5, closing restores a white background and elevation 0.
            sandwichView.setListener(new SandwichView.Listener() {
                @Override
                public final void onOpened() {
                    View view = NotificationViewHolder.this.sandwich.findViewById(R.id.item_background);
                    view.setBackgroundResource(R.drawable.bg_chat_item_opened);
                    view.setElevation(5f);
                }

                @Override
                public final void onClosed() {
                    View view = NotificationViewHolder.this.sandwich.findViewById(R.id.item_background);
                    view.setBackgroundColor(Color.WHITE);
                    view.setElevation(0f);
                }
            });
        }
    }


    public LayoutInflater inflater;
    public Context context2;
    public NotificationsAdapterListener listener;
    /**
     * hasHeader returns this flag; the loader sets it when the server reports zero notifications
     * and clears it when some exist, calling notifyDataSetChanged only when the value actually
     * changes.
     */
    public boolean empty = false;
    /** The text of the empty hint, once its row has been made. */
    public TextView textView;

    @Override
    public final String getHintText() {
        return context2.getString(R.string.notification_empty);
    }

    @Override
    public final RecyclerView.ViewHolder createHintHolder(ViewGroup parent) {
        RecyclerView.ViewHolder holder = super.createHintHolder(parent);
        // Accepts either a hint row whose root is itself the TextView or a row that contains a
        // child with id hint.
        textView = (TextView) (holder.itemView instanceof TextView ? holder.itemView : holder.itemView.findViewById(R.id.hint));
        return holder;
    }

    @Override
    public final boolean hasHeader() {
        return empty;
    }

    @Override
    public final RecyclerView.ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.list_item_db_notification, parent, false);
        return new NotificationsAdapter.NotificationViewHolder(view);
    }

    @Override
    public final void bindItem(RecyclerView.ViewHolder holder, int position) {
        NotificationViewHolder viewHolder = (NotificationViewHolder) holder;
        Notification notification = items.get(position);
        viewHolder.notification = notification;
        viewHolder.messageCalendar.setTime(notification.created_at);
        // Field 1 is Calendar.YEAR; a notification from the current year uses
        // AppUtils.formatDateTime, while one from an earlier year gets the explicit pattern, for
        // example 05.03.22 в 9:07.
        viewHolder.time.setText(viewHolder.messageCalendar.get(1) == viewHolder.today.get(1)
                ? AppUtils.formatDateTime(viewHolder.notification.created_at)
                : new SimpleDateFormat("dd.MM.yy в H:mm", AppLocale.instance.getLocale())
                .format(viewHolder.notification.created_at));
        // Each line break becomes a space and the ends are trimmed, so "Hi\r\nAnna" shows as "Hi
        // Anna"; the name search below runs on this flattened text.
        viewHolder.message.setText(notification.message.replace("\n", " ").replace("\r", " ").trim());
        if (viewHolder.disclosure != null) {
            viewHolder.disclosure.setVisibility(notification.kind == null ? View.INVISIBLE : View.VISIBLE);
        }

        // Both start empty so the isEmpty checks below simply skip the bolding and fall back to
        // the logo when no source supplies a value.
        String um = "", avatar_url = "";

        Contact contact = EventRepository.getContact(notification.data.contact_id);

        // A new-message notification with a conversation id takes both name and avatar only from
        // the first visible member of that conversation, which must have at least one visible
        // member. If that conversation is not found, the contact branch is not tried, so the name
        // and avatar stay empty.
        if (notification.kind == Notification.NotificationKind.conversation_new_msg
                && !TextUtils.isEmpty(notification.data.conversation_id)) {
            Conversation conversation = EventRepository.getConversation(notification.data.conversation_id);
            if (conversation != null) {
                um = conversation.getVisibleMembers().get(0).name;
                avatar_url = conversation.getVisibleMembers().get(0).avatar_url;
            }
        }
        else if (contact != null) {
            um = contact.getName();
            avatar_url = contact.getAvatarUrl();
        }

        // highlight the sender's name inside the message text
        if (!um.isEmpty()) {
            String fullText = viewHolder.message.getText().toString();
            // Only the first occurrence of the name is bolded; with name "Anna" and text "Anna
            // booked a visit", the span covers characters 0 to 4.
            int start = fullText.indexOf(um);
            if (start != -1) {
                SpannableString spannable = new SpannableString(fullText);
                StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
                spannable.setSpan(boldSpan, start, start + um.length(), 0);
                viewHolder.message.setText(spannable);
            }
        }

        // A non-empty URL starts an asynchronous load whose bitmap is applied by
        // AvatarLoadListener; an empty one shows the app logo at once, so a reused row never keeps
        // an earlier avatar.
        if (!TextUtils.isEmpty(avatar_url)) {
            imageloader.ImageLoader.getInstance().displayImage(avatar_url, viewHolder.avatar, ImageUtils.DISPLAY_OPTIONS, new AvatarLoadListener());
        }
        else {
            viewHolder.avatar.setImageResource(R.drawable.ic_logo);
        }

        // The unread indicator is shown for unread items and hidden, though still taking space,
        // for read ones.
        viewHolder.unreadIndicator.setVisibility(notification.is_read ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * The context is kept for the hint string lookup, and the inflater is built once for all item
     * rows.
     */
    public NotificationsAdapter(Context context, NotificationsAdapterListener listener) {
        super(context);
        this.context2 = context;
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    public interface NotificationsAdapterListener {
    }
}
