package app.gallery.preload;

import android.graphics.Bitmap;
import android.view.View;

import t2.b_2;

import app.image.callback.a_2;

/**
 * Every callback ignores its arguments, so preloads run with no reaction to their outcome.
 */
public final class NoOpImageListener implements a_2 {

	@Override
	public void a(View imageView) {

	}

	@Override
	public void b(String imageUri, View imageView, b_2 reason) {

	}

	@Override
	public void c(String imageUri, View imageView, Bitmap loadedImage) {

	}

	@Override
	public void d(View imageView) {

	}
}
