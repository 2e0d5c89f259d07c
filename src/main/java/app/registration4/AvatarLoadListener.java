/*
 * Image load listener that puts the loaded avatar bitmap into the target ImageView and shows the
 * avatar in place of its placeholder.
 */
package app.registration4;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import util.BaseImageLoadListener;
import utils.ImageUtils;

public final class AvatarLoadListener extends BaseImageLoadListener {
    public final AvatarSection owner;

    public AvatarLoadListener(AvatarSection owner) {
        this.owner = owner;
    }

    @Override
    public final void onLoadingComplete(final String s, final View view, final Bitmap bitmap) {
        super.onLoadingComplete(s, view, bitmap);
        ((ImageView) view).setImageDrawable(ImageUtils.toDrawable(bitmap));
        final AvatarSection avatarSection = this.owner;
        // 0 is View.VISIBLE and 8 is View.GONE.
        avatarSection.avatarView.setVisibility(0);
        avatarSection.avatarPlaceholder.setVisibility(8);
    }
}
