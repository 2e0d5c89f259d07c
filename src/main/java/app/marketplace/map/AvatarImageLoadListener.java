/*
 * Image-load callbacks for one ImageView, in one of two modes fixed at construction. Avatar mode
 * shows a placeholder while loading and on failure, then shows the loaded bitmap either with a
 * certificate badge from ImageUtils or as an avatar drawable. Cover mode shows an animated
 * spinner, centred inside, while loading and a transparent drawable on failure, and switches to
 * centre-crop when loading completes.
 */
package app.marketplace.map;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;

import imagefailure.ImageLoadFailReason;
import imageload.ImageLoadListener;

import ru.dalvetix.client.R;

import utils.ImageUtils;

public final class AvatarImageLoadListener
        implements ImageLoadListener {
    /**
     * Chooses avatar mode (placeholder, badge, avatar drawable) or cover mode (spinner,
     * transparent drawable, scale changes).
     */
    public final boolean isAvatar;

    public final ImageView imageView;
    public final boolean hasCertificate;

    public AvatarImageLoadListener(boolean isAvatar, ImageView imageView,
                                   boolean hasCertificate) {
        this.isAvatar = isAvatar;
        this.imageView = imageView;
        this.hasCertificate = hasCertificate;
    }

    @Override
    public final void onLoadCancelled(View view) {
    }

    @Override
    public final void onLoadFailed(String imageUri, View view,
                        ImageLoadFailReason failReason) {
        if (this.isAvatar) {
            this.imageView.setImageResource(R.drawable.ic_avatar_placeholder);
        } else {
            this.imageView.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public final void onLoadComplete(String imageUri,
                        View view, Bitmap loadedImage) {
        // In avatar mode a null bitmap leaves the placeholder set by onLoadStarted in place.
        if (loadedImage != null && this.isAvatar) {
            if (this.hasCertificate) {
                this.imageView.setImageBitmap(ImageUtils.applyCertificateBadge(view.getContext(), loadedImage));
            } else {
                this.imageView.setImageDrawable(ImageUtils.toAvatarDrawable(loadedImage));
            }
        }

        // Cover mode undoes the CENTER_INSIDE scaling that onLoadStarted applied for the spinner.
        if (!this.isAvatar) {
            this.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
    }

    @Override
    public final void onLoadStarted(View view) {
        if (!this.isAvatar) {
            this.imageView.setImageResource(ru.dalvetix.client.R.drawable.progress_spinner_animated);
            this.imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        } else {
            this.imageView.setImageResource(R.drawable.ic_avatar_placeholder);
        }
    }
}
