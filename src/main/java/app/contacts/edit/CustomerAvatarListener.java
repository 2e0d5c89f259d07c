package app.contacts.edit;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import ru.dalvetix.client.R;

import utils.ImageLoadListener;
import utils.ImageUtils;

public final class CustomerAvatarListener extends ImageLoadListener {
	
	@Override
	public void c(String imageUri, View imageView, Bitmap loadedImage) {
		super.c(imageUri, imageView, loadedImage);
		ImageView v = (ImageView) imageView;
		// A null bitmap shows the placeholder, so the view is replaced whether or not the load
		// succeeds.
		if (loadedImage != null) {
			v.setImageDrawable(ImageUtils.toDrawable(loadedImage));
		} else {
			v.setImageResource(R.drawable.ic_db_contact_avatar_placeholder);
		}
	}
}
