/*
 * Image load listener for a single ImageView, reacting to the loader's failed, completed and
 * cancelled events. The constructor sets avatarMode to false, so instances made through it take
 * the non-avatar branches. A failure shows a transparent drawable, a completed load switches to
 * CENTER_CROP, and a cancel shows the animated spinner with CENTER_INSIDE.
 */
package app.catalogue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;

import imageload.ImageLoadListener;
import imagefailure.ImageLoadFailReason;
import utils.ImageUtils;

import ru.dalvetix.client.R;

public final class AvatarImageCallback implements ImageLoadListener {

    /**
     * Chooses between the round-avatar handling (placeholder resource, rounded bitmap) and the
     * plain cover handling in every callback below.
     */
    public final boolean avatarMode;
    public final ImageView imageView;

    public AvatarImageCallback(ImageView imageView) {
        this.avatarMode = false;
        this.imageView = imageView;
    }

    @Override
    public final void onLoadStarted(View view) {
    }

    @Override
    public final void onLoadFailed(String uri, View view, ImageLoadFailReason failReason) {
        if (avatarMode) {
            imageView.setImageResource(R.drawable.ic_avatar_placeholder);
        } else {
            imageView.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public final void onLoadComplete(String uri, View view, Bitmap loadedImage) {
        // The bitmap is placed only in avatar mode; in plain mode this method only changes the
        // scale type.
        if (loadedImage != null) {
            if (avatarMode)
                imageView.setImageDrawable(ImageUtils.toRoundedDrawable(loadedImage));
        }
        if (!avatarMode) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
    }

    @Override
    public final void onLoadCancelled(View view) {
        if (!avatarMode) {
            imageView.setImageResource(R.drawable.progress_spinner_animated);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        } else {
            imageView.setImageResource(R.drawable.ic_avatar_placeholder);
        }
    }
}
