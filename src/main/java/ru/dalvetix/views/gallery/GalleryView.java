/*
 * Horizontal strip of photo thumbnails built on a RecyclerView, with a leading add tile when the
 * gallery is editable. The photos list is shared by the adapter, which binds tiles from it, and by
 * state save and restore, which copy it through SavedState. setPhotos and restore also refill the
 * preloader's pending list from it. Tile click handlers are built with the GalleryListener and a
 * numeric code. pickImage starts the system chooser for an image, and its result comes back to the
 * hosting activity.
 */
package ru.dalvetix.views.gallery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import utils.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import app.clicks.ClickHandler;
import app.clicks.SelectorFunction;

import app.click2.ActionClickListener;
import app.gallery.GalleryScrollListener;
import app.gallery.preload.ImagePreloader;
import app.sync.ActionFilters;
import app.salon.ui.ViewUtils;
import sorting.PhotoComparators;
import support.functions.SwitchFunctions;
import ui.ClickDispatcher;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Photo;

public class GalleryView extends FrameLayout {

    /**
     * Shared with PhotoAdapter, so after changing it the adapter must be notified, as setPhotos
     * does.
     */
    public ArrayList<Photo> photos = new ArrayList();
    public ImagePreloader photoStore;
    public int imageSize;
    public PhotoAdapter adapter;
    /**
     * When true, position 0 of the list is the add tile and photo positions shift by one.
     */
    public boolean editable;
    public GalleryListener listener = new ViewerListener(this);
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public float padding;
    public boolean compact;

    /**
     * Matches on the photo field via equals rather than on object identity, returning the first
     * match's index or -1.
     */
    public final int indexOfPhoto(Photo photo) {
        int i = 0;
        Iterator it = this.photos.iterator();
        while (it.hasNext()) {
            if (((Photo) it.next()).photo.equals(photo.photo)) {
                return i;
            }
            i++;
        }
        return -1;
    }

    public final void pickImage() {
        // The view's context must be an Activity, or the cast throws.
        Activity activity = (Activity) getContext();
        Intent intent = new Intent("android.intent.action.GET_CONTENT");
        intent.addCategory("android.intent.category.OPENABLE");
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // Flag 1 is FLAG_GRANT_READ_URI_PERMISSION, which grants read access to the intent's URI.
        intent.addFlags(1);

        // The chosen image returns to the activity's onActivityResult under request code 4956.
        activity.startActivityForResult(Intent.createChooser(intent, activity.getString(R.string.choose_image)), 4956);
    }

    public ArrayList<Photo> getPhotos() {
        return this.photos;
    }

    @Override
    public final void onRestoreInstanceState(Parcelable state) {
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        if (savedState.photos != null) {
            // Restored photos go before any already in the list, and the preloader's pending URLs
            // are rebuilt from the whole list.
            this.photos.addAll(0, savedState.photos);
            ArrayList urls = AppUtils.map(this.photos, SelectorFunction.photoUrlAltFunction);
            this.photoStore.pendingUrls.clear();
            this.photoStore.pendingUrls.addAll(urls);
        }
    }

    @Override
    public final Parcelable onSaveInstanceState() {
        SavedState savedState = new SavedState(super.onSaveInstanceState());
        // Only photos passing the PHOTO_VALID check are saved.
        ArrayList validPhotos = AppUtils.filter(this.photos, SwitchFunctions.PHOTO_VALID);
        savedState.photos.clear();
        savedState.photos.addAll(validPhotos);
        return savedState;
    }

    public void setPhotos(final List<Photo> sourcePhotos) {
        this.photos.clear();
        // Sorts the caller's list in place, so the list must be mutable and the caller sees the
        // new order.
        Collections.sort(sourcePhotos, PhotoComparators.DEFAULT_ORDER);
        this.photos.addAll(sourcePhotos);
        // Values mapped from the sorted list replace the preloader's pending URLs.
        ArrayList urls = AppUtils.map(sourcePhotos, ActionFilters.CONTACT_ID_MAPPER);
        this.photoStore.pendingUrls.clear();
        this.photoStore.pendingUrls.addAll(urls);
        this.adapter.notifyDataSetChanged();
    }

    public PhotoAdapter getAdapter() {
        return this.adapter;
    }

    public GalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Without attributes both flags keep their field default of false, so the gallery is
        // read-only and not compact.
        if (attrs != null) {
            TypedArray a = getContext().getTheme().obtainStyledAttributes(
                    attrs, R.styleable.gallery_view_theme, 0, 0);
            try {
                // Index 1 of the styleable is read as editable (default true) and index 0 as
                // compact (default false).
                this.editable = a.getBoolean(1, true);
                this.compact = a.getBoolean(0, false);
            } finally {
                a.recycle();
            }
        }
        this.recyclerView = new RecyclerView(getContext());
        this.padding = getResources().getDimension(R.dimen.gallery_image_padding);
        if (this.compact) {
            // Compact galleries use the larger image size.
            this.imageSize = (int) getResources().getDimension(R.dimen.gallery_image_size_large);
        } else {
            this.imageSize = (int) getResources().getDimension(R.dimen.gallery_image_size);
        }
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                this.imageSize + (2 * ((int) getResources().getDimension(R.dimen.gallery_image_padding))));
        this.recyclerView.setLayoutParams(params);
        int margin = (int) getResources().getDimension(R.dimen.common_margin);
        // Only a gallery that is neither compact nor editable gets side padding of common margin
        // minus image padding; for example, 16 px minus 8 px gives 8 px on each side.
        if (!(this.compact || this.editable)) {
            recyclerView.setPadding(Math.round(margin - this.padding), 0, Math.round(margin - this.padding), 0);
        }
        addView(this.recyclerView);
        this.photoStore = new ImagePreloader();
        // Orientation 0 is horizontal, and the layout is not reversed.
        this.layoutManager = new LinearLayoutManager(getContext(), 0, false);
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.recyclerView.setOnScrollListener(new GalleryScrollListener(this));
        this.adapter = new PhotoAdapter(this.listener);
        this.recyclerView.setAdapter(this.adapter);
        PhotoAdapter photoAdapter = this.adapter;
        // readOnly is set after the adapter is created, so the adapter is refreshed once more
        // here.
        photoAdapter.readOnly = !this.editable;
        photoAdapter.notifyDataSetChanged();
    }

    public interface GalleryListener {
    }

    /** The gallery's own listener: a tapped photo opens the viewer over this gallery's photos. */
    public static final class ViewerListener implements GalleryListener {
        public final GalleryView galleryView;

        public ViewerListener(GalleryView galleryView) {
            this.galleryView = galleryView;
        }
    }

    /**
     * Base holder that sizes every tile's image as an imageSize square.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public ItemViewHolder(View view) {
            super(view);
            View findViewById = view.findViewById(com.facebook.R.id.image);
            LayoutParams layoutParams = new LayoutParams(imageSize, imageSize);
            // Half the padding goes on each side, so two neighbours sit a full padding apart
            // (padding 8 gives 4 + 4), while top and bottom get the full padding.
            layoutParams.setMargins(Math.round(padding / 2.0f), (int) padding, Math.round(padding / 2.0f), (int) padding);
            findViewById.setLayoutParams(layoutParams);
        }
    }

    public final class AddViewHolder extends ItemViewHolder {

        public AddViewHolder(GalleryListener listener, View itemView) {
            super(itemView);
            // The whole add tile is clickable, wrapped in a ClickDispatcher with the listener and
            // code 1.
            itemView.setOnClickListener(new ClickDispatcher(listener, 1));
        }
    }

    public final class ImageViewHolder extends ItemViewHolder {
        public View removeButton;
        public Photo photo;
        public ImageView imageView;

        public ImageViewHolder(GalleryListener listener, View itemView, boolean readOnly) {
            super(itemView);
            this.imageView = (ImageView) itemView.findViewById(com.facebook.R.id.image);
            this.removeButton = itemView.findViewById(R.id.remove_button);
            // The image and the remove button get handlers built with this holder, the listener
            // and codes 7 and 13; the holder's photo field is set on bind.
            this.imageView.setOnClickListener(new ActionClickListener(this, listener, 7));
            this.removeButton.setOnClickListener(new ClickHandler(this, listener, 13));
            // 8 is View.GONE and 0 is View.VISIBLE, so read-only tiles show no remove button.
            this.removeButton.setVisibility(readOnly ? 8 : 0);
        }
    }

    public final class PhotoAdapter extends RecyclerView.Adapter {
        public boolean readOnly = false;
        public GalleryListener listener;

        public PhotoAdapter(GalleryListener listener) {
            this.listener = listener;
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            switch (viewType) {
                case 1:
                    return new AddViewHolder(this.listener, ViewUtils.inflate2(parent, R.layout.list_item_gallery_new, parent, false));
                default:
                    return new ImageViewHolder(this.listener, ViewUtils.inflate2(parent, R.layout.list_item_gallery, parent, false), this.readOnly);
            }
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
            // In editable mode position 0 is the add tile and binds nothing, and other positions
            // map to photo index position minus one; for example, with 3 photos, position 2 binds
            // photos[1].
            if (position > 0 || this.readOnly) {
                // when editable, position 0 is the "add" item
                if (!this.readOnly) {
                    position--;
                }
                ImageViewHolder imageViewHolder = (ImageViewHolder) vh;
                Photo photo = GalleryView.this.photos.get(position);
                imageViewHolder.photo = photo;
                // Holders are recycled, so a pending load for the previous photo is cancelled
                // before the new one starts.
                imageloader.ImageLoader.getInstance().cancelDisplayTask(imageViewHolder.imageView);
                String smallUrl = photo.getSmallUrl();
                ImageView imageView = imageViewHolder.imageView;
                imageloader.ImageOptions.Builder diskCacheBuilder = new imageloader.ImageOptions.Builder();
                diskCacheBuilder.cacheOnDisk = true;
                // Thumbnails are cached both in memory and on disk.
                diskCacheBuilder.cacheInMemory = true;
                imageloader.ImageLoader.getInstance().displayImage(smallUrl, imageView, diskCacheBuilder.build(), new GalleryImageListener(imageView));
            }
        }

        @Override
        public final int getItemViewType(int position) {
            // Type 1, the add tile, occurs only at position 0 when editable; every other item is
            // type 0.
            if (this.readOnly || position != 0) {
                return 0;
            }
            return 1;
        }

        @Override
        public final int getItemCount() {
            // Editable mode counts one extra item for the add tile.
            if (!this.readOnly) {
                return GalleryView.this.photos.size() + 1;
            }
            return GalleryView.this.photos.size();
        }
    }

    public static final class SavedState extends View.BaseSavedState {
        /**
         * Rebuilds saved states from a parcel through the parcel constructor.
         */
        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public final SavedState createFromParcel(Parcel parcel) {
                return new SavedState(parcel);
            }

            @Override
            public final SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
        public ArrayList<Photo> photos = new ArrayList();

        public SavedState(Parcelable parcelable) {
            super(parcelable);
        }

        /**
         * Reads fields in the order writeToParcel writes them: the super state first, then the
         * photo list via Photo.CREATOR.
         */
        public SavedState(Parcel parcel) {
            super(parcel);
            ArrayList savedPhotos = new ArrayList();
            parcel.readTypedList(savedPhotos, Photo.CREATOR);
            this.photos.clear();
            this.photos.addAll(savedPhotos);
        }

        @Override
        public final void writeToParcel(Parcel parcel, int flags) {
            super.writeToParcel(parcel, flags);
            parcel.writeTypedList(this.photos);
        }
    }
}
