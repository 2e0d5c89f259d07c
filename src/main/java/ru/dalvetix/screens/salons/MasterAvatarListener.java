/*
 * Image-load listener for MasterListAdapter avatars. After the base handling, it turns the loaded
 * bitmap into a drawable with ImageUtils.toDrawable and sets it on the target ImageView. Any
 * exception, including a view that is not an ImageView, is reported to Crashlytics and does not
 * crash the list.
 */
package ru.dalvetix.screens.salons;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import util.BaseImageLoadListener;
import utils.ImageUtils;

public final class MasterAvatarListener extends BaseImageLoadListener {
    @Override
    public final void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
        super.onLoadingComplete(imageUri, view, bitmap);
        try {
            ((ImageView) view).setImageDrawable(ImageUtils.toDrawable(bitmap));
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
