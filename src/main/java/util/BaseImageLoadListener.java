package util;

import android.graphics.Bitmap;
import android.view.View;

import imagefailure.ImageLoadFailReason;
import imageload.ImageLoadListener;

/**
 * An image load listener that cares only about a finished load: subclasses override
 * onLoadingComplete; start, failure and cancellation are ignored.
 */
public abstract class BaseImageLoadListener implements ImageLoadListener {
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
    }

    @Override
    public void onLoadComplete(String imageUri, View view, Bitmap bitmap) {
        onLoadingComplete(imageUri, view, bitmap);
    }

    @Override
    public void onLoadStarted(View view) {
    }

    @Override
    public void onLoadFailed(String imageUri, View view, ImageLoadFailReason failReason) {
    }

    @Override
    public void onLoadCancelled(View view) {
    }
}
