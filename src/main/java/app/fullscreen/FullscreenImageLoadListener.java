/*
 * Keeps a progress bar in step with an image load: it shows while loading and hides when the load
 * ends in any way. At the start the image view is cleared to transparent, and on success the
 * bitmap goes into the view that the loader passes back.
 */
package app.fullscreen;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import imageload.ImageLoadListener;
import ru.dalvetix.view.TouchImageView;

import imagefailure.ImageLoadFailReason;

/**
 * Every ending callback hides the progress bar. onLoadStarted shows it and clears the image.
 */
public final class FullscreenImageLoadListener implements ImageLoadListener {
    public final ProgressBar progressBar;
    /**
     * Cleared in onLoadStarted; the finished bitmap instead goes into the view argument of
     * onLoadComplete, which is the same view in the pager.
     */
    public final TouchImageView imageView;

    public FullscreenImageLoadListener(final TouchImageView imageView, final ProgressBar progressBar) {
        this.imageView = imageView;
        this.progressBar = progressBar;
    }

    @Override public void onLoadCancelled(final View view) {
        progressBar.setVisibility(View.GONE);
    }

    @Override public void onLoadFailed(final String imageUri, final View view, final ImageLoadFailReason failReason) {
        progressBar.setVisibility(View.GONE);
    }

    @Override public void onLoadComplete(final String imageUri, final View view, final Bitmap loadedImage) {
        final ImageView imageView = (ImageView) view;
        // The view argument must be an ImageView for this cast.
        imageView.setImageBitmap(loadedImage);

        progressBar.setVisibility(View.GONE);
    }

    @Override public void onLoadStarted(final View view) {
        imageView.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressBar.setVisibility(View.VISIBLE);
    }
}
