/*
 * Shows one portfolio picture as a tile with a progress bar and a remove button. bind stores the
 * small uri, full-size uri and id, and loadImage fetches the small image through ImageLoader,
 * hiding the progress bar when the load finishes or fails. The remove button appears only when the
 * tile is not loading and a remove listener is set. The handler turns message 1 into a call to
 * that listener's onRemove.
 */
package ru.eldenex.screens.profile.view.portfolio;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import app.clients.ClickHandler;

import common.ActionClickListenerWrapper;
import config.AppConfig;
import utils.AppUtils;
import utils.ImageUtils;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Photo;
import ru.dalvetix.view.TransparentImageButton;

import imageloader.ImageLoader;
import imageloader.ImageOptions;

import imagefailure.ImageLoadFailReason;

import imagelistener.SimpleImageListener;

public final class PortfolioImageView extends RelativeLayout{

	/**
	 * Marks a tile as new; the strip's getNewUris collects the uris of tiles with this id.
	 */
	public static final int NO_ID = 0;

	public Context context;
	public OnPictureRemoveListener removeListener;
	public String pictureUri;
	public int pictureId;
	public TransparentImageButton removeButton;
	public ImageView imageView;
    public String fullPictureUri;
    public ProgressBar progressBar;

	/** The context the view was made with (the screen that shows the portfolio). */
	public Context getHostContext() {
		return context;
	}

	public PortfolioImageView(Context context) {
		super(context);
		this.context = context;

		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rootView = inflater.inflate(R.layout.view_db_portfolio_image, this, true);
		this.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		removeButton = (TransparentImageButton)rootView.findViewById(R.id.portfolio_image_remove_button);
		removeButton.setOnClickListener(new ActionClickListenerWrapper(new ClickHandler(this, 10)));
		// Stays hidden until a remove listener is set and no load is running.
		removeButton.setVisibility(View.GONE);
		imageView = (ImageView)rootView.findViewById(R.id.portfolio_image);

        progressBar = (ProgressBar)rootView.findViewById(com.facebook.R.id.progress_bar);
	}

	public final void bind(String uri, String fullUri, int pictureId) {
		this.pictureId = pictureId;
		this.pictureUri = uri;
        this.fullPictureUri = fullUri;

		// A temporary photo shows the progress bar over an empty image, with the remove button
		// hidden.
		if(pictureId == Photo.TEMPORARY_ID) {
            removeButton.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
			imageView.setImageBitmap(null);
		}
	}

	/**
	 * Set once a load finishes or fails, so later loadImage calls do nothing.
	 */
	public boolean loaded = false;
	public final void loadImage() {
		if(!AppUtils.isEmpty(pictureUri) && !loaded) {
			ImageLoader loader = ImageLoader.getInstance();
			ImageOptions.Builder builder = new ImageOptions.Builder();
			// Cached in memory only, and the view is cleared before each load so an earlier bitmap
			// does not linger.
			builder.cacheInMemory = true;
			builder.cacheOnDisk = false;
			builder.resetViewBeforeLoading = true;
			ImageOptions options = builder.build();
			loader.displayImage(pictureUri, imageView, options, new SimpleImageListener() {
				@Override
				public void onLoadFailed(String imageUri, View view, ImageLoadFailReason failReason) {
					loaded = true;
                    progressBar.setVisibility(View.GONE);
					// The remove button comes back only if a listener is set, so tiles in
					// view-only modes keep it hidden.
					if(removeListener != null) removeButton.setVisibility(View.VISIBLE);

					Log.d("Portfolio", "Failed to open image: " + imageUri + " " + failReason);
				}

				@Override
				public void onLoadComplete(String imageUri, View view, Bitmap loadedImage) {
					loaded = true;

					ImageView imageView = (ImageView)view;
					loadedImage = ImageUtils.transformBitmap(loadedImage, loadedImage.getWidth(),
							loadedImage.getHeight(), 64);
					imageView.setImageBitmap(loadedImage);
                    progressBar.setVisibility(View.GONE);
					if(removeListener != null) removeButton.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoadStarted(View view) {
                    progressBar.setVisibility(View.VISIBLE);
                    // While loading, the remove button is hidden, so the tile offers no remove
                    // action mid-load.
                    removeButton.setVisibility(View.GONE);
				}
			});
		}
	}

	public int getPictureId() {
		return pictureId;
	}

	public String getPictureUri() {
		return pictureUri;
	}

    public String getFullPictureUri() {
        // Falls back to the small uri when the full uri is null or empty.
        if(TextUtils.isEmpty(fullPictureUri)) return getPictureUri();
        else return fullPictureUri;
    }

	public void setOnRemoveListener(OnPictureRemoveListener listener) {
		removeListener = listener;
        // Leaves the button hidden while the progress bar shows; the load callbacks show it later.
        if(progressBar.getVisibility() != View.VISIBLE) {
            removeButton.setVisibility(View.VISIBLE);
        }
	}

	/**
	 * A no-argument Handler runs on the looper of the thread that builds the view; message 1 needs
	 * removeListener set, or the call throws a NullPointerException.
	 */
	public Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            AppConfig.AppConfigEntry config = AppConfig.current;
            switch(msg.what) {
                case 1:
                    removeListener.onRemove(PortfolioImageView.this);
                    break;
            }
        }
    };

	public interface OnPictureRemoveListener {
		public void onRemove(PortfolioImageView image);
	}
}
