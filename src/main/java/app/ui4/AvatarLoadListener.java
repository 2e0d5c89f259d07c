/*
 * Image-load callback that, after the base listener's own handling, shows a loaded bitmap as a
 * drawable; a null bitmap leaves the view unchanged.
 */
package app.ui4;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import imagelistener.SimpleImageListener;
import utils.ImageUtils;

public final class AvatarLoadListener extends SimpleImageListener {

    @Override
    public final void onLoadComplete(String imageUri, View view, Bitmap loadedImage) {
        super.onLoadComplete(imageUri, view, loadedImage);

        if (loadedImage != null) {
            // The cast throws unless this listener is attached to an ImageView.
            ImageView imageView = (ImageView) view;
            imageView.setImageDrawable(ImageUtils.toDrawable(loadedImage));
        }
    }
}
