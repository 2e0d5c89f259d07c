/*
 * Image-loader listener for one gallery grid cell: it shows the cell's progress bar while loading,
 * then hides it and sets the resized bitmap when done.
 */
package app.portfolio;

import android.graphics.Bitmap;
import android.view.View;

import utils.ImageUtils;

import ru.dalvetix.model.Photo;

import imagefailure.ImageLoadFailReason;
import imagelistener.SimpleImageListener;

public final class PhotoLoadListener extends SimpleImageListener {
	public final Photo photo;
	public final PortfolioGalleryActivity.PhotoViewHolder holder;
	public PhotoLoadListener(PortfolioGalleryActivity.PhotoViewHolder holder, Photo photo) {
		this.holder = holder;
		this.photo = photo;
	}

	@Override
	public void onLoadFailed(String imageUri, View view, ImageLoadFailReason failReason) {
		// Failure only hides the spinner; the image keeps whatever it showed before.
		holder.progressBar.setVisibility(View.GONE);
	}

	@Override
	public void onLoadComplete(String imageUri, View view, Bitmap bitmap) {
		bitmap = ImageUtils.resizeBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), 64);
		holder.image.setImageBitmap(bitmap);
		// Tagging the image with its small URL lets onBindViewHolder skip reloading a cell that
		// already shows this photo.
		holder.image.setTag(photo.getSmallUrl());
		holder.progressBar.setVisibility(View.GONE);
	}

	@Override
	public void onLoadStarted(View view) {
		holder.progressBar.setVisibility(View.VISIBLE);
	}
}
