/*
 * Finishes an avatar load by running the base listener first, then swapping in ImageUtils' avatar
 * drawable built from the bitmap; a null bitmap or view leaves the view as it was.
 */
package app.salon.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import util.BaseImageLoadListener;
import utils.ImageUtils;

public final class NotificationAvatarListener extends BaseImageLoadListener {
    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        super.onLoadingComplete(imageUri, view, loadedImage);
        if (loadedImage != null) {
            final ImageView avatar = (ImageView) view;
            if (avatar != null) {
                avatar.setImageDrawable(ImageUtils.createAvatarDrawable(loadedImage));
            }
        }
    }
}
