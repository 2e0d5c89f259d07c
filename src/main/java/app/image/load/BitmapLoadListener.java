package app.image.load;

import android.graphics.Bitmap;
import android.view.View;

import nh.f_2;

import imagefailure.ImageLoadFailReason;

import imageload.ImageLoadListener;

/**
 * Forwards the outcome of one image load to the subscriber.
 */
public final class BitmapLoadListener implements ImageLoadListener {
    public final f_2 subscriber;

    public BitmapLoadListener(f_2 subscriber) {
        this.subscriber = subscriber;
    }

    /**
     * Ignored callback.
     */
    @Override
    public final void onLoadStarted(View view) {
    }

    @Override
    public final void onLoadComplete(String uri, View view, Bitmap loadedImage) {
        // The bitmap is emitted before completion is signalled.
        subscriber.d(loadedImage);
        subscriber.onCompleted();
    }

    @Override
    public final void onLoadCancelled(View view) {
    }

    @Override
    public final void onLoadFailed(String uri, View view, ImageLoadFailReason failReason) {
        // On failure only c is called; onCompleted is never called.
        subscriber.c(failReason.a);
    }
}
