/*
 * Image-loader listener for the profile cover that shrinks each loaded bitmap with
 * ImageUtils.resizeBitmap before showing it, and ignores load start and failure.
 */
package app.portfolio;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import utils.ImageUtils;

import imagefailure.ImageLoadFailReason;
import imagelistener.SimpleImageListener;

public final class CoverImageListener extends SimpleImageListener {
	/**
	 * The view is cast to ImageView without a check, and the bitmap's own width and height are
	 * passed as the target size.
	 */
	@Override // imagelistener.SimpleImageListener
	public void onLoadComplete(String imageUri, View view, Bitmap bitmap) {
		((ImageView) view).setImageBitmap(ImageUtils.resizeBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), 64));
	}

	@Override // imagelistener.SimpleImageListener
	public void onLoadFailed(String imageUri, View view, ImageLoadFailReason failReason) {
	}

	@Override // imagelistener.SimpleImageListener
	public void onLoadStarted(View view) {
	}
}
