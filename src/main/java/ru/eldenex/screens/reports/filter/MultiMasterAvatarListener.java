/*
 * Shows a master avatar in the multi-selection list. It sets the loaded bitmap, or the profile
 * placeholder when none arrives. Errors are recorded to Crashlytics instead of being thrown.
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
 * Relies on the default constructor and on the base listener for failed loads.
 */
public final class MultiMasterAvatarListener extends BaseImageLoadListener {
    /**
     * {@inheritDoc}
     */
    @Override
    public void onLoadComplete(String imageUri, View view, Bitmap loadedImage) {
        super.onLoadComplete(imageUri, view, loadedImage);
        // An exception from the cast or the conversion is only recorded, and the view keeps what
        // it showed before.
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
