/*
 * Shows or hides a chat message's image once its asynchronous load ends. The adapter creates one
 * listener per bound holder and hands it to the image loader, which calls back on failure or on
 * completion. A failure hides the image view. A success shows the view, sets the bitmap and
 * attaches a click listener; any exception is reported to Crashlytics instead of escaping.
 */
package app.chat.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.google.android.material.datepicker.MultiPurposeClickListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import util.BaseImageLoadListener;
import imagefailure.ImageLoadFailReason;

public final class ChatImageListener extends BaseImageLoadListener {
    public final ChatMessagesAdapter.MessageViewHolder holder;

    @Override
    public final void onLoadFailed(String imageUri, View view, ImageLoadFailReason failReason) {
        ChatMessagesAdapter.MessageViewHolder messageHolder = this.holder;
        // The view is hidden before the base handler runs, so a failed image takes no space in the
        // row.
        messageHolder.imageView.setVisibility(View.GONE);
        super.onLoadFailed(imageUri, view, failReason);
    }

    @Override
    public final void onLoadComplete(String imageUri, View view, Bitmap bitmap) {
        super.onLoadComplete(imageUri, view, bitmap);

        try {
            ChatMessagesAdapter.MessageViewHolder messageHolder = this.holder;
            messageHolder.imageView.setVisibility(View.VISIBLE);
            ((ImageView) view).setImageBitmap(bitmap);
            this.holder.imageView.setOnClickListener(new MultiPurposeClickListener(this, 3));
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public ChatImageListener(ChatMessagesAdapter.MessageViewHolder holder) {
        super();
        this.holder = holder;
    }
}
