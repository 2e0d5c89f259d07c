/*
 * After the base listener's handling of a finished load, sets the bitmap as a drawable on the view
 * cast to ImageView; any exception there, such as a target that is not an ImageView, is reported
 * to Crashlytics instead of thrown.
 */
package app.portfolio;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import imagelistener.SimpleImageListener;
import utils.ImageUtils;

public final class AvatarImageListener
        extends SimpleImageListener {
    @Override
    public final void onLoadComplete(String string, View view, Bitmap bitmap) {
        super.onLoadComplete(string, view, bitmap);
        try {
            ((ImageView) view).setImageDrawable(ImageUtils.toDrawable(bitmap));
            return;
        }
        catch (Exception exception) {
            FirebaseCrashlytics.getInstance().recordException(exception);
            return;
        }
    }
}
