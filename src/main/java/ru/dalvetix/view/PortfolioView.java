package ru.dalvetix.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Photo;

/**
 * A row of photos with an add button in front. Type 3 shows the photos only (no add, no
 * removal). Removed photos are remembered by id, so the screen can delete them on save.
 */
public class PortfolioView extends HorizontalScrollView implements PortfolioImageView.OnRemoveListener {

    public interface OnAddPortfolioListener {
        void onAddPortfolio();
    }

    public interface OnRemoveFromPortfolioListener {
        void onRemoveFromPortfolio(int photoId, String path);
    }

    public static final int TYPE_VIEW_ONLY = 3;

    public final LinearLayout container;
    public final TransparentImageButton addButton;
    /** The text beside the row, which screens show while there is no photo. */
    public final TextView emptyTextView;
    public final ArrayList<Integer> deletedIds = new ArrayList<>();
    public OnAddPortfolioListener addListener;
    public OnRemoveFromPortfolioListener removeListener;
    public int type;
    public int emptyBackgroundResource;

    public PortfolioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        addView(row);
        row.addView(container);
        emptyTextView = new TextView(context);
        emptyTextView.setId(R.id.portfolio_empty_view);
        row.addView(emptyTextView);
        addButton = new TransparentImageButton(context);
        addButton.setImageResource(android.R.drawable.ic_input_add);
        addButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (addListener != null) {
                    addListener.onAddPortfolio();
                }
            }
        });
        container.addView(addButton);
    }

    public void setType(int type) {
        this.type = type;
        addButton.setVisibility(type == TYPE_VIEW_ONLY ? GONE : VISIBLE);
    }

    /** Shows these photos in place of the ones shown. */
    public void setPicturesList(List<Photo> photos) {
        container.removeViews(1, container.getChildCount() - 1);
        if (photos != null) {
            for (Photo photo : photos) {
                addPhoto(photo, -1);
            }
        }
        updateBackground();
    }

    /** Adds one photo at the given place among the photos, or at the end for -1. */
    public void addPhoto(Photo photo, int position) {
        PortfolioImageView view = new PortfolioImageView(getContext());
        view.setPicture(photo.getMediumUrl(), photo.photo, photo.id);
        if (type != TYPE_VIEW_ONLY) {
            view.setOnRemoveListener(this);
        }
        int index = position < 0 || position + 1 > container.getChildCount() ? container.getChildCount() : position + 1;
        container.addView(view, index);
        updateBackground();
    }

    public void addPicture(Photo photo, int position) {
        addPhoto(photo, position);
    }

    /** Shows the uploaded photo in the place of the one it was uploaded from. */
    public void replacePicture(Photo oldPhoto, Photo newPhoto) {
        int index = indexOf(oldPhoto);
        if (index > 0) {
            ((PortfolioImageView) container.getChildAt(index)).setPicture(newPhoto.getMediumUrl(), newPhoto.photo, newPhoto.id);
        }
    }

    /** Takes the photo's view away, as when its upload failed. */
    public void removePicture(Photo photo) {
        int index = indexOf(photo);
        if (index > 0) {
            container.removeViewAt(index);
            updateBackground();
        }
    }

    private int indexOf(Photo photo) {
        for (int i = 1; i < container.getChildCount(); i++) {
            PortfolioImageView view = (PortfolioImageView) container.getChildAt(i);
            if (view.pictureId == photo.id && TextUtils.equals(view.fullPictureUri, photo.photo)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onRemove(PortfolioImageView image) {
        deletedIds.add(image.getPictureId());
        container.removeView(image);
        if (removeListener != null) {
            removeListener.onRemoveFromPortfolio(image.getPictureId(), image.getFullPictureUri());
        }
        updateBackground();
    }

    /** The ids of the photos shown. */
    public ArrayList<Integer> getIds() {
        ArrayList<Integer> ids = new ArrayList<>();
        for (int i = 1; i < container.getChildCount(); i++) {
            ids.add(((PortfolioImageView) container.getChildAt(i)).getPictureId());
        }
        return ids;
    }

    public ArrayList<Integer> getDeletedIds() {
        return deletedIds;
    }

    public int getPicturesCount() {
        return container.getChildCount() - 1;
    }

    /** The background shown while there is no photo. */
    public void setEmptyBackgroundResource(int resId) {
        emptyBackgroundResource = resId;
        updateBackground();
    }

    private void updateBackground() {
        if (getPicturesCount() == 0 && emptyBackgroundResource != 0) {
            setBackgroundResource(emptyBackgroundResource);
        } else {
            setBackground(null);
        }
    }

    public void setOnAddPortfolioListener(OnAddPortfolioListener listener) {
        addListener = listener;
    }

    public void setOnRemoveFromPortfolioListener(OnRemoveFromPortfolioListener listener) {
        removeListener = listener;
    }
}
