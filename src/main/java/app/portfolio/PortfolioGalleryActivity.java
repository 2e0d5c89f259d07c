/*
 * Full-screen gallery of the user's portfolio photos in a four-column grid, loaded from the
 * repository and sorted with PhotoComparators.DEFAULT_ORDER. A long press enters selection mode
 * with the pressed photo chosen, shows check marks and puts a trash action in the toolbar. Back
 * leaves selection mode before it leaves the screen. The adapter and holders share the activity's
 * photos list, and the adapter keeps selectedPhotos, which SequentialPhotoDeleter empties from the
 * front.
 */
package app.portfolio;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;

import app.ui.ClickRouter;
import app.ui.base.ToolbarActivity;
import app.stockfilter.ActionRunnable;

import ru.dalvetix.client.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Photo;

import imageloader.ImageLoader;
import imageloader.ImageOptions;

import repository.EventRepository;

import app.salon.ui.ViewUtils;

import sorting.PhotoComparators;

public final class PortfolioGalleryActivity extends ToolbarActivity {

	@Override
	public void onBackPressed() {
		// In selection mode, back only leaves that mode, which also clears the selection.
		if (adapter.selectionMode) adapter.setSelectionMode(false);
		else super.onBackPressed();
	}

	public final class PhotoViewHolder extends RecyclerView.ViewHolder {
		public ImageView image, selectedMark;
		public ProgressBar progressBar;

		public Photo photo;
		public PhotoAdapter adapter;

		public PhotoViewHolder(View view) {
			super(view);
			image = (ImageView) view.findViewById(R.id.portfolio_image);
			selectedMark = (ImageView) view.findViewById(R.id.selected);
			progressBar = (ProgressBar) view.findViewById(com.facebook.R.id.progress_bar);
			// Plain clicks go to ClickRouter with kind 18.
			view.setOnClickListener(new ClickRouter(this,18));
			view.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// Only the first long press starts selection; in selection mode false is
					// returned and the press is not consumed.
					if (!adapter.selectionMode) {
						adapter.setSelectionMode(true);
						// The pressed row is refreshed again because setSelectionMode rebinds all
						// rows before this photo is added to the selection.
						int indexOf = PortfolioGalleryActivity.this.photos.indexOf(photo);
						adapter.selectedPhotos.add(photo);
						adapter.notifyItemChanged(indexOf);
						return true;
					}
					return false;
				}
			});
		}
	}

	public final class PhotoAdapter extends RecyclerView.Adapter {
		public boolean selectionMode;
		public ArrayList<Photo> selectedPhotos = new ArrayList<>();

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
			View inflate = ViewUtils.inflate2(viewGroup, R.layout.view_db_portfolio_image_small, viewGroup, false);
			return new PhotoViewHolder(inflate);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
			PhotoViewHolder holder = (PhotoViewHolder) viewHolder;
			Photo photo = photos.get(position);
			// Holder keeps its photo and adapter so the long-press handler can reach them.
			holder.photo = photo;
			holder.adapter = this;
			Log.v("asfafsa", String.valueOf(photos.indexOf(photo)));
			ImageLoader instance = ImageLoader.getInstance();
			// The image tag holds the URL last loaded into it, so a recycled cell already showing
			// this photo is not reloaded.
			boolean tagEqualsUrl = photo.getSmallUrl().equals(holder.image.getTag());
			if (!tagEqualsUrl) {
				if (!TextUtils.isEmpty(photo.getSmallUrl())) {
					ImageOptions.Builder builder = new ImageOptions.Builder();
					builder.cacheOnDisk = true;
					builder.cacheInMemory = true;
					builder.exif = true;
					instance.displayImage(photo.getSmallUrl(), holder.image, builder.build(), new PhotoLoadListener(holder, photo));
				} else {
					// An empty URL clears the image and cancels any load still aimed at this view,
					// so an older request cannot fill it later.
					holder.image.setImageResource(0);
					instance.cancelDisplayTask(holder.image);
				}
			}
			// Marks show only in selection mode; the mark shows the selected icon for chosen
			// photos and is empty otherwise.
			if (selectionMode) {
				holder.selectedMark.setVisibility(View.VISIBLE);
			} else
				holder.selectedMark.setVisibility(View.GONE);
			holder.selectedMark.setImageResource(selectedPhotos.contains(photo) ? R.drawable.ic_item_selected : 0);
		}

		public void setSelectionMode(boolean selectionMode) {
			this.selectionMode = selectionMode;
			// All rows are rebound so the marks appear or vanish together.
			notifyItemRangeChanged(0, this.getItemCount());
			if (!selectionMode) {
				selectedPhotos.clear();
				// Leaving selection drops the chosen photos and removes the toolbar action;
				// entering shows a trash icon bound to ActionRunnable kind 11.
				setOptionIcon(0, null);
			} else setOptionIcon(R.drawable.ic_trash_rounded, new ActionRunnable(this, 11));
		}

		@Override
		public int getItemCount() {
			return photos.size();
		}

		public PortfolioGalleryActivity getActivity() {
			return PortfolioGalleryActivity.this;
		}
	}

	@Override
	public int getContentLayoutId() {
		return R.layout.activity_gallery_list;
	}

	public static final int NONE;

	static {
		NONE = 0;
	}

	public PhotoAdapter adapter;
	public RecyclerView recyclerView;
	/**
	 * Shared by adapter and holders; grid positions are indexes into this list.
	 */
	public ArrayList<Photo> photos = new ArrayList<>();

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		recyclerView = (RecyclerView) this.findViewById(R.id.recycler);
		// Photos are read once and sorted before the adapter is attached, so the first layout
		// already shows the final order.
		photos.addAll(EventRepository.getMasterPhotos(GlobalData.getInstance().getCurrentUser()));
		Collections.sort(photos, PhotoComparators.DEFAULT_ORDER);
		GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
		recyclerView.setLayoutManager(layoutManager);
		adapter = new PhotoAdapter();
		recyclerView.setAdapter(adapter);
		setTitle3(getString(R.string.dash_profile_portfolio));
	}
}
