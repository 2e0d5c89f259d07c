/*
 * Puts a loaded avatar bitmap into its ImageView as a drawable, after the base listener's own
 * handling. Any exception, such as a view that is not an ImageView, is recorded to Crashlytics
 * instead of reaching the loader.
 */
package app.salon.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import util.BaseImageLoadListener;
import utils.ImageUtils;

public final class ContactIconListener extends BaseImageLoadListener {

    @Override
    public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        super.onLoadingComplete(imageUri, view, loadedImage);
        try {
            ((ImageView) view).setImageDrawable(ImageUtils.toDrawable(loadedImage));
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

}
