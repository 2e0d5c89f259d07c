/*
 * Renders each Notification as a list row with its date, message, avatar and unread marker.
 * getView reuses recycled rows through a ViewHolder kept in the row's tag, then fills in the
 * texts. It then looks up a display name and avatar URL in EventRepository. For new-message
 * notifications that carry a conversation id, these come from the conversation's first visible
 * member; for all other notifications they come from the contact. If the name occurs in the
 * message it is bolded, and the avatar loads asynchronously into a badged image, a round drawable
 * or a placeholder.
 */
package app.notifications2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import utils.AppUtils;
import util.BaseImageLoadListener;
import utils.ImageUtils;

import java.util.List;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.Notification;
import ru.dalvetix.model.chat.ChatUser;
import ru.dalvetix.model.chat.Conversation;

import imageloader.ImageLoader;

import imagefailure.ImageLoadFailReason;

import repository.EventRepository;

public final class NotificationAdapter extends ArrayAdapter<Notification> {

    /**
     * Obtained once from the context's system service and used by getView to inflate new rows.
     */
    public LayoutInflater inflater;

    public NotificationAdapter(Context context, List<Notification> notifications) {
        super(context, R.layout.list_item_notification_customer, notifications);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;
        // A recycled row is reused only when it carries a ViewHolder tag; otherwise a new row is
        // inflated and its child views are looked up once and cached in the tag.
        if (null != convertView && null != convertView.getTag()) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.list_item_notification_customer, parent, false);
            holder = new ViewHolder();
            holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
            holder.date = (TextView) convertView.findViewById(R.id.date);
            holder.text = (TextView) convertView.findViewById(com.facebook.R.id.text);
            holder.disclosure = convertView.findViewById(R.id.disclosure);
            convertView.setTag(holder);
        }

        Notification n = getItem(position);
        holder.date.setText(AppUtils.formatDate(n.created_at));
        // Newlines are dropped rather than replaced with spaces, so "Hi\nthere" is shown as
        // "Hithere".
        holder.text.setText(n.message.replaceAll("\n", ""));

        String avatarUrl = "";
        String name = "";
        // The contact is fetched for every row, even when the name comes from a conversation,
        // because the avatar callback below decides the badge from it.
        Contact contact = EventRepository.getContact(n.data.contact_id);
        if (n.kind == Notification.NotificationKind.conversation_new_msg && !TextUtils.isEmpty(n.data.conversation_id)) {
            Conversation conversation = EventRepository.getConversation(n.data.conversation_id);
            if (conversation != null) {
                name = conversation.getVisibleMembers().get(0).name;
                avatarUrl = conversation.getVisibleMembers().get(0).avatar_url;
            }
        } else if (contact != null) {
            name = contact.getName();
            avatarUrl = contact.getAvatarUrl();
        }
        if (!name.isEmpty()) {
            // The text is read back from the view, so the search runs on the newline-stripped
            // message, and only the first occurrence is bolded; for example, name "Anna" in "Anna
            // replied" gives index 0 and a bold span over characters 0 to 4.
            String text = holder.text.getText().toString();
            int index = text.indexOf(name);
            if (index != -1) {
                Spannable boldSpan = new SpannableString(text);
                boldSpan.setSpan(new StyleSpan(Typeface.BOLD), index, name.length() + index, 0);
                holder.text.setText(boldSpan);
            }
        }

        // The bitmap arrives later through the listener, which writes into this row's avatar view.
        ImageLoader.getInstance().displayImage(avatarUrl, holder.avatar, ImageUtils.AVATAR_DISPLAY_OPTIONS, new BaseImageLoadListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                if (loadedImage != null) {
                    ImageView avatar = (ImageView) view;
                    if (contact != null && contact.has_vaccination_certificate) {
                        avatar.setImageBitmap(ImageUtils.withVaccinationBadge(NotificationAdapter.this.getContext(), loadedImage));
                    } else {
                        avatar.setImageDrawable(ImageUtils.toAvatarDrawable(loadedImage));
                    }
                } else {
                    // A null bitmap and a failed load both fall back to the same placeholder
                    // image.
                    holder.avatar.setImageResource(R.drawable.ic_avatar_placeholder);
                }
            }

            @Override
            public void onLoadFailed(String imageUri, View view, ImageLoadFailReason failReason) {
                holder.avatar.setImageResource(R.drawable.ic_avatar_placeholder);
            }
        });

        // Background and marker are set for both read states, so a recycled row never keeps the
        // state of the notification it showed before.
        convertView.setBackgroundResource(n.is_read ? R.color.transparent : R.color.white);
        holder.disclosure.setVisibility(n.is_read ? View.GONE : View.VISIBLE);

        return convertView;
    }

    public static final class ViewHolder {
        public ImageView avatar;
        public TextView text;
        public TextView date;
        public View disclosure;
    }
}
