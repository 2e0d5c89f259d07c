/*
 * Fills a ProfilePresenter's photo when image loading completes. The bitmap is set as a drawable
 * on the loaded view. Then the presenter's photo view is shown and its placeholder hidden, with
 * each step skipped if that view is null.
 */
package employee;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import util.BaseImageLoadListener;
import utils.ImageUtils;

public final class ImageLoadListener extends BaseImageLoadListener {
    public final ProfilePresenter fragment;

    public ImageLoadListener(ProfilePresenter fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        super.onLoadingComplete(imageUri, view, loadedImage);
        ((ImageView) view).setImageDrawable(ImageUtils.toDrawable(loadedImage));
        if (fragment.photoView != null) {
            fragment.photoView.setVisibility(View.VISIBLE);
        }

        if (fragment.placeholderView != null) {
            fragment.placeholderView.setVisibility(View.GONE);
        }
    }
}
