/*
 * Shows a master avatar in the single-selection list. It sets the loaded bitmap as a drawable, or
 * the placeholder when the bitmap is null. Conversion errors are recorded to Crashlytics instead
 * of being thrown.
 */
package ru.eldenex.screens.reports.filter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import util.BaseImageLoadListener;
import utils.ImageUtils;

import ru.dalvetix.client.R;

/**
 * There is no failure override, so failed loads are handled only by the base listener.
 */
public final class MasterAvatarListener extends BaseImageLoadListener {
    public MasterAvatarListener() {
        super();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onLoadComplete(String imageUri, View view, Bitmap loadedImage) {
        super.onLoadComplete(imageUri, view, loadedImage);
        // The cast and the conversion are both guarded, so an error leaves the current image as it
        // was.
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
