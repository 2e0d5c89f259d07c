/*
 * Shows the outcome of an image load in one ImageView: an animated spinner on cancel, a
 * transparent drawable on failure, and the loaded bitmap on success.
 */
package app.ui.listeners2;

import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;

import imageload.ImageLoadListener;

import imagefailure.ImageLoadFailReason;

import ru.dalvetix.client.R;

public final class ImageViewLoadListener implements ImageLoadListener {
    public final ImageView imageView;

    @Override
    public final void onLoadCancelled(View view) {
        // CENTER_INSIDE keeps the spinner at its own size or smaller, centred, instead of
        // stretching it to fill the view.
        imageView.setImageResource(R.drawable.progress_spinner_animated);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    }

    @Override
    public final void onLoadComplete(String imageUri, View view, Bitmap bitmap) {
        ImageView imageView = this.imageView;
        // The bitmap is not set here; a runnable built from the view and bitmap is posted to the
        // view's message queue, so it runs later on the UI thread rather than in the loader's
        // callback.
        imageView.post(new com.google.android.datatransport.runtime.scheduling.jobscheduling.MainThreadStep(imageView, bitmap, 11));
    }

    @Override
    public final void onLoadFailed(String imageUri, View view, ImageLoadFailReason imageLoadFailReason) {
        // A ColorDrawable with colour 0 has zero alpha, so a failed load leaves the view blank.
        imageView.setImageDrawable(new ColorDrawable(0));
    }

    @Override
    public final void onLoadStarted(View view) {
    }

    public ImageViewLoadListener(ImageView imageView) {
        this.imageView = imageView;
    }
}
