/*
 * Horizontal strip of portfolio photos with an add button and an empty placeholder. The pictures
 * list holds every photo, but PortfolioAdapter shows at most six cells: the first five photos and,
 * once there are more than five, a sixth "more" cell with the hidden count. addPicture,
 * removePicture and replacePicture edit the list and send matching fine-grained adapter
 * notifications, while setPicturesList sorts the list and rebinds everything. Removal also deletes
 * the photo through the PortfolioController set as remove listener, either locally or through the
 * API.
 */
package ru.eldenex.screens.profile.view.portfolio;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.callbacks.CustomerApi;
import app.clients.ClickHandler;
import app.payment2.DispatchRunnable;
import app.portfolio.PhotoDeleteCallback;
import app.portfolio.PortfolioController;
import app.service.edit.PhotoMatcher;
import app.ui.ClickRouter;

import utils.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.kotlin.ViewUtils;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Photo;

import sorting.PhotoComparators;

public class DBPortfolioNew extends FrameLayout implements PortfolioImageView.OnPictureRemoveListener {

    /**
     * Full list of photos; adapter positions 0 to 4 index it directly, so its order is the display
     * order.
     */
    public ArrayList<Photo> pictures = new ArrayList<>();
    /**
     * A single router instance is shared by every photo holder.
     */
    public ClickRouter itemClickListener = new ClickRouter(this, 22);

    public AddPortfolioListener addListener;
    public GalleryShowListener galleryListener;
    public RemoveFromPortfolioListener removeListener;

    public View addLayout;
    public View addButton;
    public View emptyView;

    public RecyclerView recyclerView;
    public PortfolioAdapter adapter;

    public interface RemoveFromPortfolioListener {}
    public interface AddPortfolioListener {}
    public interface GalleryShowListener {}

    public DBPortfolioNew(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.view_db_portfolio_new, this, true);

        addLayout = findViewById(R.id.portfolio_add_layout);
        addButton = findViewById(R.id.portfolio_add_button);
        emptyView = findViewById(R.id.portfolio_empty_view);

        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new PortfolioAdapter();
        recyclerView.setAdapter(adapter);


        // The add button and the empty placeholder share one handler, so both start the same add
        // action.
        ClickHandler addClickListener = new ClickHandler(this, 11);
        addButton.setOnClickListener(addClickListener);
        emptyView.setOnClickListener(addClickListener);
    }

    public void setOnAddPortfolioListener(AddPortfolioListener listener) {
        addListener = listener;
    }

    public void setOnGalleryShowListener(GalleryShowListener listener) {
        galleryListener = listener;
    }

    public void setOnRemoveFromPortfolioListener(RemoveFromPortfolioListener listener) {
        removeListener = listener;
    }

    /**
     * An empty list shows only the placeholder; otherwise the add layout is shown and the
     * placeholder is hidden.
     */
    public final void updateEmptyState() {
        if(pictures.isEmpty()) {
            addLayout.setVisibility(GONE);
            emptyView.setVisibility(VISIBLE);
        } else {
            addLayout.setVisibility(VISIBLE);
            emptyView.setVisibility(GONE);
        }
    }

    public final void addPicture(Photo photo) {
        // New photos go to the front. Going from 5 to 6 photos, the old fifth photo leaves slot 4
        // and the "more" cell appears at 5; above 6, slot 4 is replaced and the "more" cell is
        // rebound with its new count.
        pictures.add(0, photo);
        // work with elements animation
        if(pictures.size() == 6) {
            adapter.notifyItemRemoved(4);
            adapter.notifyItemInserted(5);
        } else if(pictures.size() > 5) {
            adapter.notifyItemRemoved(4);
            adapter.notifyItemChanged(5);
        }

        adapter.notifyItemInserted(0);
        // The former first photo now sits at position 1 and is rebound so it drops the 100 dp left
        // margin kept for the first cell.
        if(pictures.size() > 1) {
            adapter.notifyItemChanged(1);
        }

        postDelayed(new DispatchRunnable(this, 19), 50);
        updateEmptyState();
    }

    public final void replacePicture(Photo oldValue, Photo newValue) {
        // The lookup uses equals; an unknown oldValue leaves the list unchanged.
        int position = pictures.indexOf(oldValue);
        if (position < 0) return;
        pictures.set(position, newValue);
        adapter.notifyItemChanged(position);
    }

    public final void removePicture(Photo picture) {
        // The index is taken before removal so the notification below names the cell the photo
        // occupied.
        int position = pictures.indexOf(picture);
        pictures.remove(picture);
        // Going from 6 to 5 photos removes the "more" cell. At 5 or more, the next hidden photo moves
        // into slot 4, which is announced as an insert. Example: removing one of 8 photos keeps 6
        // cells.
        if(pictures.size() == 5) {
            adapter.notifyItemRemoved(5);
        }
        adapter.notifyItemRemoved(position);
        if(pictures.size() >= 5) {
            adapter.notifyItemInserted(4);
        }
        if(!pictures.isEmpty()) {
            // The new first photo is rebound so it gets the first-cell margin.
            adapter.notifyItemChanged(0);
        }
        updateEmptyState();
        // Precondition: removeListener must be a PortfolioController, or this cast throws
        // ClassCastException.
        PortfolioController controller = (PortfolioController) removeListener;
        int id = picture.id;
        String photoPath = picture.photo;
        // Local photos are matched by path, and only the first match is removed from
        // controller.photos.
        if (id <= 0) {
            // not uploaded yet: only drop the local copy
            for (int i = 0; i < controller.photos.size(); i++) {
                if (controller.photos.get(i).photo.equals(photoPath)) {
                    controller.photos.remove(i);
                    return;
                }
            }
        } else {
            // Photos with a positive id are deleted through the API, and PhotoDeleteCallback
            // receives the controller and the id to handle the response.
            CustomerApi.getInstance().deleteMasterGallery(id, new PhotoDeleteCallback(controller, id));
        }
    }

    public void setPicturesList(List<Photo> list) {
        // Collections.sort reorders the caller's list in place before it is copied, so the caller
        // sees the sorted order too.
        Collections.sort(list, PhotoComparators.DEFAULT_ORDER);

        pictures.clear();
        pictures.addAll(list);
        updateEmptyState();
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void onRemove(PortfolioImageView photoView) {
        // The photo that AppUtils.findFirst selects with a PhotoMatcher for the removed view is
        // passed to removePicture.
        removePicture(AppUtils.findFirst(pictures, new PhotoMatcher(photoView, 1)));
    }

    public final class PortfolioAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // View type 2 builds the "more" cell; every other type builds a photo cell.
            switch (viewType) {
                default:
                    PortfolioImageView photoView = new PortfolioImageView(getContext());
                    photoView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    return new PhotoViewHolder(photoView);
                case 2:
                    return new MoreViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.layout_db_more, parent, false));
            }
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            switch (getItemViewType(position)) {
                case 1:
                    PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;
                    Photo photo = pictures.get(position);
                    // Holders are recycled between positions, so each bind sets the photo data,
                    // clears loaded and calls loadImage again.
                    photoViewHolder.photoView.bind(photo.getMediumUrl(), photo.photo, photo.id);
                    photoViewHolder.photoView.loaded = false;
                    photoViewHolder.photoView.loadImage();

                    // Only a photo equal to the first list element gets the 100 dp left margin;
                    // the others reset it to zero because a recycled view may still carry it.
                    if(pictures.get(0).equals(photo)) {
                        int margin_24 = AppUtils.dpToPx(100, getContext());
                        ((RecyclerView.LayoutParams) photoViewHolder.photoView.getLayoutParams()).setMargins(margin_24, 0, 0, 0);
                    } else {
                        ((RecyclerView.LayoutParams) photoViewHolder.photoView.getLayoutParams()).setMargins(0, 0, 0, 0);
                    }
                    break;
                case 2:
                    MoreViewHolder moreViewHolder = (MoreViewHolder) holder;
                    // Every photo after the first five is hidden; with 8 photos the cell shows 3.
                    int morePicturesCount = pictures.size() - 5;
                    moreViewHolder.countView.setText(moreViewHolder.countView.getContext().getString(R.string.dash_rating_more, Integer.toString(morePicturesCount)));
                    break;
            }
        }

        @Override
        public final int getItemViewType(int position) {
            // Positions 0 to 4 are photos, and position 5, which exists only with more than five
            // photos, is the "more" cell.
            if (position >= 5) {
                return 2;
            } else {
                return 1;
            }
        }

        @Override
        public final int getItemCount() {
            // Capped at 6: 3 photos give 3 cells, and 12 photos give 6.
            return pictures.size() > 5 ? 6 : pictures.size();
        }
    }

    public final class MoreViewHolder extends RecyclerView.ViewHolder {

        public TextView countView;
        /** The portfolio this row belongs to. */
        public final DBPortfolioNew portfolio = DBPortfolioNew.this;

        public MoreViewHolder(View itemView) {
            super(itemView);
            ViewUtils.applyTypeface(null, countView = (TextView) itemView.findViewById(R.id.count));
            itemView.setOnClickListener(new ClickHandler(MoreViewHolder.this, 12));
        }
    }

    public final class PhotoViewHolder extends RecyclerView.ViewHolder {

        public PortfolioImageView photoView;

        public PhotoViewHolder(PortfolioImageView itemView) {
            super(itemView);
            photoView = itemView;
            // Registering the portfolio as remove listener sends a view's remove action to
            // onRemove and from there to removePicture.
            itemView.setOnRemoveListener(DBPortfolioNew.this);
            itemView.setOnClickListener(itemClickListener);
        }
    }
}
