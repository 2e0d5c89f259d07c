/*
 * Shows a contact avatar in the ImageView that the image loader passes in. A decoded bitmap is set
 * as a drawable. A null bitmap or a failed load puts the profile placeholder in its place. Errors
 * during conversion are sent to Crashlytics instead of being thrown.
 */
package ru.eldenex.screens.reports.filter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import util.BaseImageLoadListener;
import utils.ImageUtils;

import ru.dalvetix.client.R;

import imagefailure.ImageLoadFailReason;

public final class ContactAvatarListener extends BaseImageLoadListener {
    public ContactAvatarListener() {
        super();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onLoadFailed(String imageUri, View view, ImageLoadFailReason failReason) {
        // The base handling runs first, and then the placeholder replaces whatever is shown; the
        // cast is not inside a try, so the view must be an ImageView.
        super.onLoadFailed(imageUri, view, failReason);
        ((ImageView) view).setImageResource(R.drawable.ic_profile_placeholder_icon);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onLoadComplete(String imageUri, View view, Bitmap loadedImage) {
        super.onLoadComplete(imageUri, view, loadedImage);
        // The try covers both the cast and the bitmap-to-drawable conversion, so a failure in
        // either only gets recorded and leaves the view unchanged.
        try {
            if (loadedImage != null) {
                ((ImageView) view).setImageDrawable(ImageUtils.toDrawable(loadedImage));
            } else {
                ((ImageView) view).setImageResource(R.drawable.ic_profile_placeholder_icon);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

}
