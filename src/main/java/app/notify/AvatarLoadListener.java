/*
 * When an avatar image finishes loading, wraps the bitmap in a drawable from ImageUtils and sets
 * it on the target ImageView; a null bitmap or a null view leaves the view untouched.
 */
package app.notify;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import util.BaseImageLoadListener;
import utils.ImageUtils;

public final class AvatarLoadListener extends BaseImageLoadListener {
    @Override
    public final void onLoadingComplete(String uri, View view, Bitmap loadedImage) {
        super.onLoadingComplete(uri, view, loadedImage);
        if (loadedImage != null) {
            ImageView imageView = (ImageView) view;
            if (imageView != null) {
                imageView.setImageDrawable(ImageUtils.createDrawable(loadedImage));
            }
        }
    }
}
