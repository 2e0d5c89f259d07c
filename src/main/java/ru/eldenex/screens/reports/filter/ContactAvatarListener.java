package ru.eldenex.screens.reports.filter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import utils.ImageLoadListener;
import utils.ImageUtils;

import ru.dalvetix.client.R;

import t2.b_2;

/**
 * Avatar callback for contact rows. Every path except a non-null loaded bitmap ends on the
 * placeholder icon.
 */
public final class ContactAvatarListener extends ImageLoadListener {
    public ContactAvatarListener() {
        super();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void b(String imageUri, View view, b_2 failReason) {
        // Calls the base first and then always shows the placeholder. Unlike c, this method
        // catches no exception.
        super.b(imageUri, view, failReason);
        ((ImageView) view).setImageResource(R.drawable.ic_profile_placeholder_icon);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void c(String imageUri, View view, Bitmap loadedImage) {
        super.c(imageUri, view, loadedImage);
        try {
            if (loadedImage != null) {
                ((ImageView) view).setImageDrawable(ImageUtils.toDrawable(loadedImage));
            } else {
                ((ImageView) view).setImageResource(R.drawable.ic_profile_placeholder_icon);
            }
        } catch (Exception e) {
            // Errors while setting the image are recorded, not thrown, so one bad row cannot crash
            // the list.
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

}
