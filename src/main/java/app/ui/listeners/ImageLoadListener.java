/*
 * Updates an ImageView as an image loader reports progress: a spinner while loading, a placeholder
 * avatar on failure and the loaded bitmap on success. A cancelled load leaves the view as it is.
 */
package app.ui.listeners;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import ru.dalvetix.client.R;
import utils.ImageUtils;

public final class ImageLoadListener implements imageload.ImageLoadListener {

    public final ImageView imageView;

    /**
     * When true, loaded bitmaps pass through ImageUtils.transformBitmap before display; otherwise
     * they are wrapped as a drawable.
     */
    public final boolean circle;

    public ImageLoadListener(ImageView imageView, boolean circle) {
        this.imageView = imageView;
        this.circle = circle;
    }

    @Override
    public final void onLoadCancelled(View view) {
    }

    @Override
    public final void onLoadFailed(String imageUri, View view, imagefailure.ImageLoadFailReason failReason) {
        this.imageView.setImageResource(R.drawable.ic_avatar_placeholder);
    }

    @Override
    public final void onLoadComplete(String imageUri, View view, Bitmap bitmap) {
        // With a null bitmap the view keeps its current image.
        if (bitmap != null) {
            if (circle) {
                // The context comes from the view the loader reports, while the result is set on
                // the stored imageView.
                Context context = view.getContext();
                this.imageView.setImageBitmap(ImageUtils.transformBitmap(context, bitmap));
                return;
            }
            this.imageView.setImageDrawable(ImageUtils.toDrawable(bitmap));
        }
    }

    @Override
    public final void onLoadStarted(View view) {
        // The spinner stays until onLoadFailed or onLoadComplete replaces it.
        this.imageView.setImageResource(R.drawable.progress_spinner_animated);
    }
}
