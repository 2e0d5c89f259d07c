/*
 * Shows a horizontally scrolling strip of portfolio pictures and keeps the picture tiles, the add
 * button and an empty placeholder consistent as pictures are set, added or removed. Whenever any
 * picture is present, the container's child 0 is the add button, so a picture's position is its
 * child index less one. setPicturesList rebuilds the strip and loads the visible images after a
 * delay, addPicture inserts one tile, and onRemove, called back by a tile, deletes server pictures
 * or drops pending ones from the hosting screen. Removed ids collect in deletedIds until the next
 * setPicturesList.
 */
package ru.eldenex.screens.profile.view.portfolio;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.api.callbacks.CustomerApi;
import app.service.edit.ServiceEditActivity.PendingPhotoRemover;
import app.service.edit.ServiceReloadCallback;

import utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

import gallery.GalleryScrollListener;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Photo;
import ru.dalvetix.screens.ImageViewerActivity;
import ru.dalvetix.view.HorizontalScrollGalleryHost;
import ru.dalvetix.view.TransparentImageButton;

public class DBPortfolioView extends RelativeLayout implements PortfolioImageView.OnPictureRemoveListener, View.OnClickListener {

	public LinearLayout container;
	public Context context;
    /**
     * Ids of tiles removed since the last setPicturesList, in removal order and with no duplicate
     * check; getDeletedIds returns this same list.
     */
    public ArrayList<Integer> deletedIds = new ArrayList<Integer>();

    public HorizontalScrollGalleryHost scrollGallery;
    public OnRemoveFromPortfolioListener removeListener;
    public OnAddPortfolioListener addListener;

    public ImageView emptyView;

	public TransparentImageButton addButton;
    /**
     * Set by setType: 3 hides the add button and gives tiles no remove listener; 2 in addPicture
     * and 4 in setPicturesList hide each new tile's remove button instead.
     */
    public int mode;

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
	public final void onRemove(PortfolioImageView image) {
		if(removeListener != null) {
            // The child index is found before the tile is removed, so it still lines up with
            // pendingPhotos; if the tile is absent, index ends at the child count.
            int index = 0;
            while (index < container.getChildCount() &&
                    !container.getChildAt(index).equals(image)) {
                ++index;
            }
            int pictureId = image.getPictureId();
            image.getPictureUri();
            // The remove listener must be a PendingPhotoRemover or this cast throws; its activity
            // owns the pendingPhotos list trimmed below.
            PendingPhotoRemover remover = (PendingPhotoRemover) removeListener;
            // Ids above 0 already exist on the server. Any other picture is taken out of
            // pendingPhotos at its container child index less the add button's at 0.
            if(pictureId > 0) {
                // Already uploaded photos are deleted on the server
                CustomerApi.getInstance().deleteMasterGallery(pictureId, new ServiceReloadCallback(pictureId));
            } else if(index - 1 < remover.activity.pendingPhotos.size()) {
                // Example: a pending tile at child 3 removes pendingPhotos entry 2; the size check
                // skips removal when that index runs past the list.
                remover.activity.pendingPhotos.remove(index - 1);
            }
        }

        // Recorded for every removed tile, with or without a listener, pending ones included.
        deletedIds.add(image.getPictureId());
        container.removeView(image);

        // With no pictures left, the empty view becomes the tap target, since it opens the same
        // picker.
        if(getPicturesCount() == 0) {
            addButton.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);

            this.setBackground(this.getResources().getDrawable(R.drawable.bg_add_photo_placeholder));
        }
    }

	/**
	 * Inserts one tile and starts its image load at once. A pos outside 0..child count puts it at
	 * index 1, just after the add button; example: pos -1 with two tiles present makes the new
	 * tile the first picture.
	 */
	public final void addPicture(Photo image, int pos) {
        PortfolioImageView view = new PortfolioImageView(context);
		view.bind(image.getMediumUrl(), image.photo, image.id);
		view.loadImage();

		if(mode == 2) view.removeButton.setVisibility(View.GONE);
        else if(mode != 3) view.setOnRemoveListener(this);

        view.setOnClickListener(this);
		// The first picture on an empty strip also brings in the add button: it is detached from
		// any parent, made a centred 60dp square with a 16dp left margin and 8dp elsewhere, and
		// placed at child 0.
		if(container.getChildCount() == 0) {
			if(addButton.getParent() != null) ((ViewGroup)addButton.getParent()).removeView(addButton);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppUtils.dpToPx(60, getContext()), AppUtils.dpToPx(60, getContext()), Gravity.CENTER);
			int margin = AppUtils.dpToPx(8, getContext());
			params.setMargins(margin * 2, margin, margin, margin);
			addButton.setLayoutParams(params);
			container.addView(addButton, 0);
		}

        if(pos >= 0 && pos <= container.getChildCount()) container.addView(view, pos);
        else container.addView(view, 1);

		if(mode != 3) addButton.setVisibility(View.VISIBLE);

        emptyView.setVisibility(View.GONE);

        container.postInvalidate();
        this.setBackground(null);
	}

	/**
	 * Replaces all tiles and clears deletedIds. Each tile goes in at child 0, so the order is
	 * reversed: photos A, B, C end as add button, C, B, A. Images load only in the delayed task
	 * below.
	 */
	public void setPicturesList(List<Photo> newPictures) {
		deletedIds.clear();
		container.removeAllViews();

		for(Photo imageId : newPictures) {
            int id = imageId.id;
			String imageUri = imageId.getMediumUrl();
			PortfolioImageView view = new PortfolioImageView(context);
			view.bind(imageUri, imageId.photo, id);

			if(mode == 4) view.removeButton.setVisibility(View.GONE);
			else if(mode != 3) view.setOnRemoveListener(this);

            view.setOnClickListener(this);
            container.addView(view, 0);
		}

        // Outside mode 3 the placeholder and its background show only when no photo was given; in
        // mode 3 neither the add button nor the placeholder shows.
        if(mode != 3) {
            if(container.getChildCount() == 0) {
                addButton.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);

                this.setBackground(this.getResources().getDrawable(R.drawable.bg_add_photo_placeholder));
            } else {
                addButton.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);

                this.setBackground(null);
            }
        } else {
            addButton.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);

            this.setBackground(null);
        }

        if(container.getChildCount() > 0) {
			if(addButton.getParent() != null) ((ViewGroup)addButton.getParent()).removeView(addButton);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppUtils.dpToPx(60, getContext()), AppUtils.dpToPx(60, getContext()), Gravity.CENTER);
			int margin = AppUtils.dpToPx(8, getContext());
			params.setMargins(margin * 2, margin, margin, margin);
			addButton.setLayoutParams(params);
			container.addView(addButton, 0);
		}

        // Force load bitmap images
        this.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Treats the portfolio_height dimension as each tile's width and loads up to five
                // children from the first scrolled into view. Example: scrollX 300 and width 100
                // give children 3 to 7, capped by the child count; the add button is skipped as it
                // is not a tile.
                float widthPerImage = getResources().getDimension(R.dimen.portfolio_height);
                float maxPosition = (float)scrollGallery.getScrollX() / widthPerImage;
                float imagesToLoad = Math.min(container.getChildCount(),
                        scrollGallery.getScrollX() / widthPerImage + 5F);
                for(int i = (int) maxPosition; i < imagesToLoad; ++i) {
                    View v = container.getChildAt(i);
                    if(v instanceof PortfolioImageView) ((PortfolioImageView)v).loadImage();
                }
            }
        }, 200);
	}

	/**
	 * Inflates the strip layout into this view and wires the scroll listener, add button and
	 * placeholder to handlers holding this view; until listeners are set, taps on the add button
	 * or placeholder do nothing, and mode starts at 0.
	 */
	public DBPortfolioView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rootView = inflater.inflate(R.layout.view_db_portfolio, this, true);
		container = (LinearLayout)rootView.findViewById(R.id.portfolio_container);

        scrollGallery = (HorizontalScrollGalleryHost)rootView.findViewById(com.facebook.R.id.scrollView);
        scrollGallery.setListener(new GalleryScrollListener(this));

        addButton = (TransparentImageButton)rootView.findViewById(R.id.portfolio_add_button);
		addButton.setOnClickListener(new AddButtonClickListener(this));

        emptyView = (ImageView)rootView.findViewById(R.id.portfolio_empty_view);
        emptyView.setOnClickListener(new EmptyViewClickListener(this));
	}

	public ArrayList<Integer> getDeletedIds() {
		return deletedIds;
	}

	/**
	 * Ids of every picture tile in child order, NO_ID tiles included; the add button is skipped.
	 */
	public ArrayList<Integer> getIds() {
		ArrayList<Integer> ids = new ArrayList<Integer>(container.getChildCount());
		for(int i = 0; i < container.getChildCount(); ++i) {
			if(!(container.getChildAt(i) instanceof PortfolioImageView)) continue;
			PortfolioImageView pi = (PortfolioImageView)container.getChildAt(i);
			ids.add(pi.getPictureId());
		}
		return ids;
	}

    public ArrayList<String> getNewUris() {
        ArrayList<String> uris = new ArrayList<String>();
        for(int i = 0; i < container.getChildCount(); ++i) {
            if(!(container.getChildAt(i) instanceof PortfolioImageView)) continue;
            PortfolioImageView pi = (PortfolioImageView)container.getChildAt(i);
            if(pi.getPictureId() == PortfolioImageView.NO_ID) uris.add(pi.getPictureUri());
        }
        return uris;
    }

	public int getPicturesCount() {
		return container.indexOfChild(addButton) >= 0 ? container.getChildCount() - 1 : container.getChildCount();
	}

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(context, ImageViewerActivity.class);
        ArrayList<String> images = new ArrayList<String>();

        int startIt = 0;
        for(int i = 0; i < container.getChildCount(); i++) {
            View view = container.getChildAt(i);
            if(view instanceof PortfolioImageView) {
                PortfolioImageView portfolioView = (PortfolioImageView)view;
                if(portfolioView.equals(v)) {
                    // The add button occupies the first child slot
                    startIt = i-1;
                }

                images.add(portfolioView.getFullPictureUri());
            }
        }

        intent.putExtra("position", startIt);
        intent.putExtra("uri", images);
        context.startActivity(intent);
    }

    public void setEmptyBackgroundResource(int resId) {
        this.setBackground(this.getResources().getDrawable(resId));
    }

    public void setOnAddPortfolioListener(OnAddPortfolioListener listener) {
        this.addListener = listener;
    }

    public void setOnRemoveFromPortfolioListener(OnRemoveFromPortfolioListener listener) {
        this.removeListener = listener;
    }

    /**
     * Only mode 3 changes visibility here; another mode does not bring the add button back, and
     * shown tiles keep their remove buttons.
     */
    public void setType(int type) {
        this.mode = type;
        if(type == 3) {
            addButton.setVisibility(View.GONE);
        }
    }

    /**
     * Marker interfaces without methods; the code casts them to PendingPhotoRemover and
     * ServiceDescClearListener to reach the screen.
     */
    public interface OnRemoveFromPortfolioListener {}
    public interface OnAddPortfolioListener {}
}
