/*
 * Image-load callback that shows a finished partner banner. It drops the result when the bitmap is
 * null or the activity is finishing; otherwise it sets the bitmap through runOnUiThread, so a load
 * that ends on a background thread never touches the view from there.
 */
package offers;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import util.BaseImageLoadListener;

/**
 * Puts a loaded partner banner into its view on the screen's thread, unless the screen is gone.
 */
public final class BannerLoadingListener extends BaseImageLoadListener {
    public final Activity activity;
    public final ImageView imageView;

    public BannerLoadingListener(Activity activity, ImageView imageView) {
        this.activity = activity;
        this.imageView = imageView;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
        if (loadedImage == null || activity.isFinishing()) {
            return;
        }
        // runOnUiThread runs the block at once when already on the UI thread, and otherwise queues
        // it.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                imageView.setImageBitmap(loadedImage);
            }
        });
    }
}
