package imagelistener;

import android.graphics.Bitmap;
import android.view.View;

import imagefailure.ImageLoadFailReason;
import imageload.ImageLoadListener;

/**
 * An image load listener that reacts to nothing; subclasses override only the events they need.
 */
public abstract class SimpleImageListener implements ImageLoadListener {
    @Override
    public void onLoadCancelled(View view) {
    }

    @Override
    public void onLoadComplete(String imageUri, View view, Bitmap bitmap) {
    }

    @Override
    public void onLoadFailed(String imageUri, View view, ImageLoadFailReason failReason) {
    }

    @Override
    public void onLoadStarted(View view) {
    }
}
