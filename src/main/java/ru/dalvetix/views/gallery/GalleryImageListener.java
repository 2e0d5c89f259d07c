/*
 * Image load callbacks for one gallery thumbnail: a centred animated spinner while loading, the
 * image cropped to fill the view once loaded, and a transparent drawable on failure.
 */
package ru.dalvetix.views.gallery;

import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;

import ru.dalvetix.client.R;

import imagefailure.ImageLoadFailReason;
import imageload.ImageLoadListener;

public final class GalleryImageListener implements ImageLoadListener {

    public final ImageView imageView;

    public GalleryImageListener(ImageView imageView) {
        this.imageView = imageView;
    }

    /**
     * Cancellation leaves the view as it is.
     */
    @Override
    public void onLoadCancelled(View view) {
    }

    @Override
    public void onLoadStarted(View view) {
        imageView.setImageResource(R.drawable.progress_spinner_animated);
        // CENTER_INSIDE keeps the spinner at its own size rather than stretching it across the
        // thumbnail.
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    }

    @Override
    public void onLoadComplete(String imageUri, View view, Bitmap loadedImage) {
        // Only the scale type changes here, from the spinner's CENTER_INSIDE to a crop that fills
        // the square.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    @Override
    public void onLoadFailed(String imageUri, View view, ImageLoadFailReason failReason) {
        imageView.setImageDrawable(new ColorDrawable(0));
    }
}
