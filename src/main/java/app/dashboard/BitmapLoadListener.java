/*
 * Listens for image loads and puts the loaded bitmap on the target view as a drawable.
 */
package app.dashboard;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import util.BaseImageLoadListener;
import utils.ImageUtils;

public final class BitmapLoadListener extends BaseImageLoadListener {

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // The base class handles completion first, then the view is cast and updated. Any failure,
        // such as a view that is not an ImageView, is reported to Crashlytics instead of thrown.
        super.onLoadingComplete(imageUri, view, loadedImage);
        try {
            ImageView iv = (ImageView) view;
            Drawable d = ImageUtils.toDrawable(loadedImage);
            iv.setImageDrawable(d);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
