/*
 * Adapts ImageLoader callbacks to a subscriber. A finished load emits the bitmap and then
 * completes, and a failure emits the fail reason's cause as an error. Start and cancel callbacks
 * do nothing.
 */
package app.image.load;

import android.graphics.Bitmap;
import android.view.View;

import nh.BaseSubscriber;

import imagefailure.ImageLoadFailReason;

import imageload.ImageLoadListener;

public final class BitmapLoadListener implements ImageLoadListener {
    public final BaseSubscriber subscriber;

    public BitmapLoadListener(BaseSubscriber subscriber) {
        this.subscriber = subscriber;
    }

    @Override
    public final void onLoadStarted(View view) {
    }

    @Override
    public final void onLoadComplete(String uri, View view, Bitmap loadedImage) {
        subscriber.onNext(loadedImage);
        subscriber.onCompleted();
    }

    /**
     * A cancelled load sends nothing, so the subscriber gets neither a value nor a terminal event.
     */
    @Override
    public final void onLoadCancelled(View view) {
    }

    @Override
    public final void onLoadFailed(String uri, View view, ImageLoadFailReason failReason) {
        // On failure only onError is called; onCompleted is never called.
        subscriber.onError(failReason.cause);
    }
}
