/*
 * Sets up the profile's portfolio header: it finds the text, cover button and cover image views,
 * wires their clicks and loads the cover picture. The portfolio text and cover button share one
 * ClickListener of kind 21, and the cover image and add button share a ClickDispatcher of kind 15.
 * The cover URL comes from getMaster(), so an edit recorded in EntityChangeStore appears on the
 * next loadCover, such as a cover set after cropping.
 */
package app.portfolio;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.changes.EntityChangeStore;
import clicks.ClickListener;
import app.connectivity.NetworkAwareActivity;
import dispatch.ClickDispatcher;
import app.kotlin.ViewUtils;

import ru.dalvetix.client.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;

import imageloader.ImageOptions;
import imageloader.ImageLoader;

public final class PortfolioHeader {
	public NetworkAwareActivity activity; public View profilePortfolio;

	public TextView portfolioText;

	public TextView coverButton;

	public ImageView coverAddButton;
	public ImageView coverImage;
	/**
	 * Snapshot of the current user taken when the header is built; its id keys the change lookups.
	 */
	public Master master = GlobalData.getInstance().getCurrentUser().toMaster();

	public PortfolioHeader(NetworkAwareActivity activity, View subView) {
		this.activity = activity;
		this.portfolioText = ((TextView) subView.findViewById(R.id.portfolio));
		this.coverButton = ((TextView) subView.findViewById(R.id.cover_button));
		this.coverAddButton = ((ImageView) subView.findViewById(R.id.cover_add_button));
		this.coverImage = ((ImageView) subView.findViewById(R.id.cover_image));
		this.profilePortfolio = subView.findViewById(R.id.profile_portfolio);
		ViewUtils.applyTypeface(null, this.portfolioText, this.coverButton);

		portfolioText.setSelected(true);
		ClickListener cardListener = new ClickListener(this, 21);
		portfolioText.setOnClickListener(cardListener);
		coverButton.setOnClickListener(cardListener);
		ClickDispatcher coverListener = new ClickDispatcher(this, 15);
		coverImage.setOnClickListener(coverListener);
		coverAddButton.setOnClickListener(coverListener);
		loadCover();
	}

	public Master getMaster() {
		// Returns EntityChangeStore's resolution for this master id against the current global
		// master, so recorded edits are reflected.
		return EntityChangeStore.resolveChange(master.id, GlobalData.getInstance().getCurrentMaster());
	}

	public void loadCover() {
		// With no cover URL nothing is loaded and the image keeps what it had.
		if (!TextUtils.isEmpty(getMaster().cover_photo)) {
			ImageLoader imageLoader = ImageLoader.getInstance();
			ImageOptions.Builder builder = new ImageOptions.Builder();
			builder.cacheOnDisk = true;
			// Covers are cached on disk only, not in memory.
			builder.cacheInMemory = false;
			builder.exif = true;
			// CoverImageListener resizes the bitmap before it is shown.
			imageLoader.displayImage(getMaster().cover_photo, coverImage, new ImageOptions(builder), new CoverImageListener());
		}
	}
}
