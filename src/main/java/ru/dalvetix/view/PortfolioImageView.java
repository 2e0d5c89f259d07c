/*
 * Portfolio thumbnail tile that shows a picture from a URI, with a progress bar during the load
 * and an optional remove button. A caller sets the picture with setPicture and then calls
 * loadImage. The imageLoaded flag, cleared by setPicture and set by either load callback, stops
 * the same picture being fetched again. The remove button appears only once a remove listener is
 * attached and no load is in progress, and a handler message passes removal on to that listener.
 */
package ru.dalvetix.view;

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

import common.ActionClickListenerWrapper;
import utils.AppUtils;

import handlers.AddManuallyClickListener;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Photo;

public final class PortfolioImageView extends RelativeLayout {

    public String pictureUri, fullPictureUri;
    public ImageView imageView;
    public int pictureId;
    public OnRemoveListener removeListener;
    public TransparentImageButton removeButton;
    public ProgressBar progressBar;
    public Context context;
    /**
     * Set after a load finishes or fails, so a failed picture is not fetched again until
     * setPicture clears the flag.
     */
    public boolean imageLoaded = false;

    /**
     * A message whose what is 1 passes this view to the remove listener; other messages are
     * ignored.
     */
    public Handler loadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                removeListener.onRemove(PortfolioImageView.this);
            }
        }
    };

    /**
     * @param fullPictureUri - ссылка на полноразмерное изображение
     */
    public void setPicture(String pictureUri, String fullPictureUri, int pictureId) {
        this.pictureId = pictureId;
        this.pictureUri = pictureUri;
        this.fullPictureUri = fullPictureUri;
        // Cleared so the next loadImage fetches the new picture even if the previous one had
        // finished.
        imageLoaded = false;

        // A temporary photo has no image yet, so the spinner stays up, removal is hidden and any
        // old bitmap is cleared.
        if (pictureId == Photo.TEMPORARY_ID) {
            progressBar.setVisibility(View.VISIBLE);
            removeButton.setVisibility(View.GONE);
            imageView.setImageBitmap(null);
        }
    }

    public void loadImage() {
            // Skips loading when the URI is empty or this picture has already loaded or failed.
            if (!AppUtils.isEmpty(pictureUri) && (!imageLoaded)) {
                imageloader.ImageLoader imageLoader = imageloader.ImageLoader.getInstance();
                imageloader.ImageOptions.Builder diskCacheBuilder = new imageloader.ImageOptions.Builder();
                // The picture is cached on disk only, not in memory, with EXIF handling on.
                diskCacheBuilder.cacheOnDisk = true;
                diskCacheBuilder.cacheInMemory = false;
                diskCacheBuilder.exif = true;
                imageLoader.displayImage(pictureUri, imageView, diskCacheBuilder.build(), new imagelistener.SimpleImageListener() {
                    @Override
                    public void onLoadStarted(View view) {
                        progressBar.setVisibility(View.VISIBLE);
                        removeButton.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadComplete(String imageUri, View view, Bitmap loadedImage) {
                        imageLoaded = true;
                        progressBar.setVisibility(View.GONE);
                        if (removeListener != null) {
                            removeButton.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onLoadFailed(String imageUri, View view, imagefailure.ImageLoadFailReason reason) {
                        // A failure also counts as loaded: it hides the spinner and still offers
                        // removal.
                        imageLoaded = true;
                        progressBar.setVisibility(View.GONE);
                        if (removeListener != null) {
                            removeButton.setVisibility(View.VISIBLE);
                        }
                        Log.d("Portfolio", "Failed to open image: " + imageUri + " " + reason);
                    }
                });
            }
        }

    public String getPictureUri() {
        return pictureUri;
    }

    public String getFullPictureUri() {
        // Falls back to the thumbnail URI when no full-size URI was given.
        if (TextUtils.isEmpty(fullPictureUri)) {
            return getPictureUri();
        }
        return fullPictureUri;
    }

    public int getPictureId() {
        return pictureId;
    }

    public void setOnRemoveListener(OnRemoveListener listener) {
        this.removeListener = listener;
        // While the progress bar is visible the button stays hidden, and the load callbacks show
        // it once loading ends.
        if (progressBar.getVisibility() != View.VISIBLE) {
            removeButton.setVisibility(View.VISIBLE);
        }
    }

    public void hideRemoveButton() {
        removeButton.setVisibility(View.GONE);
    }

    public interface OnRemoveListener {
        void onRemove(PortfolioImageView imageView);
    }

    public PortfolioImageView(Context context) {
        super(context);
        this.context = context;
        // The layout is inflated with attachToRoot true, so the returned view is this layout
        // itself and the children are found through it.
        View v = ((LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.view_portfolio_image, this, true);

        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        removeButton = (TransparentImageButton) v.findViewById(R.id.portfolio_image_remove_button);
        removeButton.setOnClickListener(new ActionClickListenerWrapper(new AddManuallyClickListener(this, 12)));
        // Hidden until a remove listener is attached.
        removeButton.setVisibility(View.GONE);
        imageView = (ImageView) v
                .findViewById(R.id.portfolio_image);
        progressBar = (ProgressBar) v
                .findViewById(com.facebook.R.id.progress_bar);
    }
}
