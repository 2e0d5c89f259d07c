package app.salon.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import utils.ImageLoadListener;
import utils.ImageUtils;

/**
 * After the default handling, it swaps in an avatar drawable built from the bitmap. A null bitmap
 * leaves the view as it is.
 */
public final class NotificationAvatarListener extends ImageLoadListener {
    @Override
    public void c(String imageUri, View view, Bitmap loadedImage) {
        super.c(imageUri, view, loadedImage);
        if (loadedImage != null) {
            final ImageView avatar = (ImageView) view;
            if (avatar != null) {
                avatar.setImageDrawable(ImageUtils.createAvatarDrawable(loadedImage));
            }
        }
    }
}
