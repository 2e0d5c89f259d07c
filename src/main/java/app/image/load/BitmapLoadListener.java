package app.image.load;

import android.graphics.Bitmap;
import android.view.View;

import nh.f_2;

import t2.b_2;

import app.image.callback.a_2;

/**
 * Forwards the outcome of one image load to the subscriber.
 */
public final class BitmapLoadListener implements a_2 {
    public final f_2 subscriber;

    public BitmapLoadListener(f_2 subscriber) {
        this.subscriber = subscriber;
    }

    /**
     * Ignored callback.
     */
    @Override
    public final void a(View view) {
    }

    @Override
    public final void c(String uri, View view, Bitmap loadedImage) {
        // The bitmap is emitted before completion is signalled.
        subscriber.d(loadedImage);
        subscriber.onCompleted();
    }

    @Override
    public final void d(View view) {
    }

    @Override
    public final void b(String uri, View view, b_2 failReason) {
        // On failure only c is called; onCompleted is never called.
        subscriber.c(failReason.a);
    }
}
