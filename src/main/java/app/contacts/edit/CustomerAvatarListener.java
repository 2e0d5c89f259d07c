/*
 * Avatar image-load listener: after the base handling it shows the loaded bitmap, or the contact
 * placeholder drawable when no bitmap arrived.
 */
package app.contacts.edit;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import ru.dalvetix.client.R;

import util.BaseImageLoadListener;
import utils.ImageUtils;

public final class CustomerAvatarListener extends BaseImageLoadListener {
	
	@Override
	public void onLoadComplete(String imageUri, View imageView, Bitmap loadedImage) {
		super.onLoadComplete(imageUri, imageView, loadedImage);
		// The target view must be an ImageView; any other view makes the cast throw.
		ImageView v = (ImageView) imageView;
		if (loadedImage != null) {
			v.setImageDrawable(ImageUtils.toDrawable(loadedImage));
		} else {
			v.setImageResource(R.drawable.ic_db_contact_avatar_placeholder);
		}
	}
}
