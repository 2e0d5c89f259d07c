/*
 * Puts a loaded bitmap into the target image view after the base listener has run, converting it
 * to a drawable through ImageUtils first.
 */
package app.eventcard;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import util.BaseImageLoadListener;
import utils.ImageUtils;

public final class AvatarLoadListener extends BaseImageLoadListener {

    public AvatarLoadListener() {
    }

    @Override
    public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        super.onLoadingComplete(imageUri, view, loadedImage);
        try {
            view = ((ImageView) view);
            Drawable drawable = ImageUtils.toDrawable(loadedImage);
            ((ImageView) view).setImageDrawable(drawable);
        } catch (Exception e) {
            // A failed cast or conversion is only reported to Crashlytics, so the view keeps the
            // image it had before.
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
