/*
 * Shows a horizontal row of story tiles, one per ReportDayKey, kept sorted by StorySortedCallback.
 * Each bind loads the key's drawable, rounds it to the holder's precomputed size, and sets the
 * frame, background color and title. StoryItemDecoration adds the spacing between tiles, and
 * StoryViewHolder measures sizes once and attaches the click listener.
 */
package app.dashboard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;

import handlers.AddManuallyClickListener;

import ru.dalvetix.client.R;

import app.dashboard3.ReportDayKey;


import app.salon.ui.ViewUtils;

import utils.AppUtils;
import utils.ImageUtils;

public final class StoryAdapter extends RecyclerView.Adapter {

    public Activity activity;
    /**
     * Changes to this list notify this adapter through the sorted callback, which orders keys
     * first by highlighted and then by day.
     */
    public SortedList<ReportDayKey> stories = new SortedList<>(ReportDayKey.class, new StorySortedCallback(this));

    public StoryAdapter(Activity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = ViewUtils.inflate2(parent, R.layout.item_db_story, parent, false);
        return new StoryViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holderGet, int position) {
        StoryViewHolder h = (StoryViewHolder) holderGet;

        ReportDayKey key = stories.get(position);
        h.story = key;

        // key.index is used as a drawable resource id. That resource must be a BitmapDrawable or
        // the cast throws.
        BitmapDrawable d = (BitmapDrawable) h.image.getContext().getResources().getDrawable(key.index);
        // Without a positive size, the rounding step is skipped and the image view keeps whatever
        // bitmap it had before.
        if (h.imageSize > 0) {
            h.image.setImageBitmap(ImageUtils.getRoundedBitmap(d.getBitmap(), h.imageSize, h.imageSize, h.cornerRadius));
        }

        // Highlighted keys get the viewed frame, and all others get the default frame.
        if (key.highlighted) {
            h.foreground.setBackgroundResource(R.drawable.bg_story_item_viewed);
        } else {
            h.foreground.setBackgroundResource(R.drawable.bg_story_item);
        }

        // key.color is used as a background resource behind the rounded image.
        h.image.setBackgroundResource(key.color);
        h.titleText.setText(key.title);
    }

    @Override
    public int getItemCount() {
        return stories.size();
    }


    /**
     * Adds a left gap before every tile except the first, so tiles are separated without leading
     * space.
     */
    public static final class StoryItemDecoration extends RecyclerView.ItemDecoration {
        public int spacing;

        public StoryItemDecoration(Context context) {
            super();
            // The 8 dp spacing is converted to pixels once, using the given context's density.
            spacing = AppUtils.dpToPx(8, context);
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            // Position 0 gets no offset. Removed items report NO_POSITION, which is -1 and also
            // fails the check.
            int position = parent.getChildAdapterPosition(view);
            parent.getAdapter().getItemCount();
            if (position > 0) {
                outRect.left = spacing;
            }
        }
    }

    /**
     * An inner class, so each holder keeps a reference to its adapter.
     */
    public final class StoryViewHolder extends RecyclerView.ViewHolder {
        public ReportDayKey story;
        public View foreground;
        public ImageView image;
        public TextView titleText;
        public int imageSize;
        public int cornerRadius;

        public StoryViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(com.facebook.R.id.image);
            foreground = itemView.findViewById(R.id.foreground);
            titleText = itemView.findViewById(com.facebook.R.id.text);

            app.kotlin.ViewUtils.applyStyle(null, titleText);

            // These are computed once per holder. For example, at density 2.0 the image is 180 px
            // square with 48 px corners.
            imageSize = AppUtils.dpToPx(90.0F, image.getContext());
            cornerRadius = AppUtils.dpToPx(24.0F, image.getContext());

            // Tile clicks go to a listener that is given this holder and the value 28.
            itemView.setOnClickListener(new AddManuallyClickListener(this, 28));
        }
    }

}
