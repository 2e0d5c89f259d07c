package app.portfolio;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import utils.ImageUtils;

import imageassist.ImageLoadFailReason;
import imagelistener.SimpleImageListener;

/**
 * Shows a resized copy at the bitmap's own width and height. Failures and load start are ignored,
 * so the view stays as it was.
 */
public final class CoverImageListener extends SimpleImageListener {
	@Override // imagelistener.SimpleImageListener
	public void onLoadingComplete(String str, View view, Bitmap bitmap) {
		((ImageView) view).setImageBitmap(ImageUtils.resizeBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), 64));
	}

	@Override // imagelistener.SimpleImageListener
	public void onLoadingFailed(String str, View view, ImageLoadFailReason failReason) {
	}

	@Override // imagelistener.SimpleImageListener
	public void onLoadingStarted(View view) {
	}
}
