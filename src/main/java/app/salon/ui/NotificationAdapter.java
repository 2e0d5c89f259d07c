/*
 * Binds notifications into list rows showing a date, a one-line message, a disclosure indicator
 * and an avatar, with the background coloured by read state. Each row resolves a related person
 * through EventRepository. For a new-message notification with a conversation id, that person is
 * the conversation's first visible member; otherwise it is the notification's contact. The
 * person's name is bolded where it appears in the message, and their avatar is loaded through
 * NotificationAvatarListener, with the app logo as a fallback.
 */
package app.salon.ui;

import imageloader.ImageLoader;
import imageloader.ImageOptions;
import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import repository.EventRepository;
import ru.dalvetix.client.R;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.Notification;
import ru.dalvetix.model.chat.Conversation;
import utils.AppUtils;
import utils.ImageUtils;

public final class NotificationAdapter extends ArrayAdapter<Notification> {
    public LayoutInflater inflater = null;

    public NotificationAdapter(final Context context, final List<Notification> notifications) {
        super(context, R.layout.list_item_notification, notifications);

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        NotificationHolder holder = null;
        // Rows are recycled; a view without a holder tag is treated as new and re-inflated, so the
        // holder cast below always has a holder to read.
        if ((convertView == null) || (convertView.getTag() == null)) {

            convertView = inflater.inflate(R.layout.list_item_notification, parent, false);

            holder = new NotificationHolder();
            holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
            holder.date = (TextView) convertView.findViewById(R.id.date);
            holder.message = (TextView) convertView.findViewById(com.facebook.R.id.text);
            holder.disclosure = convertView.findViewById(R.id.disclosure);

            convertView.setTag(holder);
        } else {
            holder = (NotificationHolder) convertView.getTag();
        }

        final Notification notification = getItem(position);
        holder.date.setText(AppUtils.formatDate(notification.created_at));
        // Newlines become spaces so the message reads as one line; this plain setText also drops
        // any bold span left on a recycled row.
        holder.message.setText(notification.message.replace("\n", " "));

        // Disclosure indicator only for notifications with a kind.
        if (holder.disclosure != null) {
            holder.disclosure.setVisibility(notification.kind == null ? View.INVISIBLE : View.VISIBLE);
        }

        // Contact the notification refers to.
        final Contact contact = EventRepository.findContact(notification.data.contact_id);

        // Both stay empty when no person is found, which skips bolding and shows the logo.
        String p2 = "";
        String avatar_url = "";

        // The conversation branch wins even when contact is non-null; if the conversation is not
        // found, the name and avatar stay empty rather than falling back to the contact.
        if (notification.kind == Notification.NotificationKind.conversation_new_msg && !TextUtils.isEmpty(notification.data.conversation_id)) {
            Conversation conversation = EventRepository.findConversation(notification.data.conversation_id);
            if (conversation != null) {
                p2 = conversation.getVisibleMembers().get(0).name;
                avatar_url = conversation.getVisibleMembers().get(0).avatar_url;
            }
        } else if (contact != null) {
            p2 = contact.getName();
            avatar_url = contact.getAvatarUrl();
        }

        if (!p2.isEmpty()) {
            TextView tvMessage = holder.message;
            String s = tvMessage.getText().toString();
            // Only the first occurrence of the name is bolded, matched case-sensitively; for
            // message "X booked with X" and name "X", only character 0 becomes bold.
            int pos = s.indexOf(p2);
            if (pos != -1)
            {
                SpannableString text = new SpannableString(s);
                text.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), pos, pos + p2.length(), 0);
                tvMessage.setText(text);
            }
        }

        if (!TextUtils.isEmpty(avatar_url)) {
            ImageLoader.getInstance().displayImage(avatar_url, holder.avatar, ImageUtils.avatarOptions, new NotificationAvatarListener());
        } else {
            // Setting the logo explicitly also replaces an avatar left on a recycled row.
            holder.avatar.setImageResource(R.drawable.ic_logo);
        }

        // Change color depend at isRead.
        final int color_res = notification.is_read ? R.color.action_bar_background : R.color.notification_item_not_read;

        convertView.setBackgroundResource(color_res);

        return convertView;
    }

    public static final class NotificationHolder {
        public ImageView avatar;
        public TextView date;
        public TextView message;
        public View disclosure;
    }
}
