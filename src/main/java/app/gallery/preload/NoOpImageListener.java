/*
 * Image-load listener with every callback empty, used by the preloader so loads only fill the
 * cache and never touch a view.
 */
package app.gallery.preload;

import android.graphics.Bitmap;
import android.view.View;

import imagefailure.ImageLoadFailReason;

import imageload.ImageLoadListener;

public final class NoOpImageListener implements ImageLoadListener {

	@Override
	public void onLoadCancelled(View imageView) {

	}

	@Override
	public void onLoadFailed(String imageUri, View imageView, ImageLoadFailReason reason) {

	}

	@Override
	public void onLoadComplete(String imageUri, View imageView, Bitmap loadedImage) {

	}

	@Override
	public void onLoadStarted(View imageView) {

	}
}
