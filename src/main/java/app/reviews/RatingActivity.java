/*
 * Shows the master's rating summary and a horizontal strip of review cards. The constructor takes
 * the current master from GlobalData. onCreate binds views and requests reviews for the own
 * master, and RatingLoadCallback fills the views, pagination and the reviews list when the reply
 * arrives. RatingAdapter reads those two fields to show up to five reviews plus one trailing row
 * with the count of the rest. ReviewViewHolder is also used by ReviewListActivity.
 */
package app.reviews;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.api.callbacks.CustomerApi;
import app.clients.ClickHandler;
import utils.AppUtils;
import keys.KeyBuilder;
import app.kotlin.ViewUtils;
import app.ui.base.ToolbarActivity;

import java.util.ArrayList;

import ru.dalvetix.client.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.ReviewPaginationResult;
import ru.dalvetix.model.marketplace.Review;

public final class RatingActivity extends ToolbarActivity {
    public TextView ratingTitleView;

    public TextView ratingValueView;

    public TextView ratingCommentView;

    public TextView percentValueView;

    public TextView percentCommentView;

    public TextView reviewsCountView;

    public RecyclerView reviewListView;

    public ViewGroup emptyLayout;

    /**
     * Null until the first reply arrives, and getItemCount returns 0 while it is null.
     */
    public ReviewPaginationResult pagination;

    /**
     * Reviews from loaded pages, appended by RatingLoadCallback. The adapter reads them by
     * position.
     */
    public ArrayList<Review> reviews;

    public Master master;

    /**
     * Runs before onCreate. If GlobalData later switches to another master, this field keeps the
     * one present at construction.
     */
    public RatingActivity() {
        this.reviews = new ArrayList<>();
        this.master = GlobalData.getInstance().getCurrentMaster();
    }

    public static void start(final Activity caller) {
        KeyBuilder.startActivity(caller, RatingActivity.class);
    }

    @Override
    public final int getContentLayoutId() {
        return R.layout.activity_new_rating;
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle3(getString(R.string.dash_rating_title));
        ratingTitleView = (TextView) findViewById(R.id.rating_title);
        ratingValueView = (TextView) findViewById(R.id.rating_value);
        ratingCommentView = (TextView) findViewById(R.id.rating_comment);
        percentValueView = (TextView) findViewById(R.id.percent_value);
        percentCommentView = (TextView) findViewById(R.id.percent_comment);
        reviewsCountView = (TextView) findViewById(R.id.reviews_count);
        reviewListView = (RecyclerView) findViewById(R.id.review_list);
        emptyLayout = (ViewGroup) findViewById(R.id.list_empty_layout);

        ViewUtils.applyStyles(null, ratingTitleView, ratingValueView, percentValueView, reviewsCountView);
        ViewUtils.applyStyles(null, ratingCommentView, percentCommentView);

        // Rating values come from master, but the review list is requested for getOwnMaster().id
        // with argument 1. The reply goes to RatingLoadCallback.
        CustomerApi.getInstance().getMasterReviews(GlobalData.getInstance().getOwnMaster().id, 1, new RatingLoadCallback(this));
    }

    public static final class ReviewViewHolder extends ReviewHolderBase {
        public View rootView;

        public TextView bodyView;

        public TextView authorView;

        public TextView dateView;

        public ImageView emojiView;

        public ReviewViewHolder(final View root) {
            super(root);
            this.rootView = root.findViewById(R.id.root);
            this.bodyView = (TextView) root.findViewById(com.facebook.R.id.text);
            this.authorView = (TextView) root.findViewById(R.id.name);
            this.dateView = (TextView) root.findViewById(R.id.date);
            this.emojiView = (ImageView) root.findViewById(R.id.emoji);

            ViewUtils.applyStyles(null, bodyView, dateView);
            ViewUtils.applyStyles(null, authorView);
        }

        /**
         * The rating picks one of three background and emoji pairs: 4 and up is good, 2 up to
         * below 4 is average, and below 2 is bad. For example, rating 3 shows the average pair.
         */
        public final void bind(final Review review) {
            if (review.rating >= 4) {
                this.rootView.setBackgroundResource(R.drawable.bg_review_good);
                this.emojiView.setImageResource(R.drawable.ic_review_emoji_good);
            } else if (review.rating >= 2) {
                this.rootView.setBackgroundResource(R.drawable.bg_review_avg);
                this.emojiView.setImageResource(R.drawable.ic_review_emoji_avg);
            } else {
                this.rootView.setBackgroundResource(R.drawable.bg_review_bad);
                this.emojiView.setImageResource(R.drawable.ic_review_emoji_bad);
            }

            this.bodyView.setText(review.body);
            // Requires review.customer to be non-null.
            this.authorView.setText(review.customer.getName());
            this.dateView.setText(AppUtils.formatDate(review.created_at));
        }

    }

    public final class MoreReviewsViewHolder extends ReviewHolderBase {

        public TextView countView;
        /** The screen this row belongs to. */
        public final RatingActivity activity = RatingActivity.this;

        public MoreReviewsViewHolder(final View item) {
            super(item);
            this.countView = (TextView) item.findViewById(R.id.count);
            ViewUtils.applyStyles(null, this.countView);
            // The whole row is clickable. The handler receives this holder, whose activity field
            // links back to the screen.
            item.setOnClickListener(new ClickHandler(this, 14));
        }

    }

    /**
     * Common holder type, so onCreateViewHolder can return either a review card or the more row.
     */
    public static class ReviewHolderBase extends RecyclerView.ViewHolder {
        public ReviewHolderBase(final View itemView) {
            super(itemView);
        }
    }

    /**
     * Shows at most six slots: positions 0 to 4 are review cards (type 1) and position 5 is the
     * more row (type 2).
     */
    public final class RatingAdapter extends RecyclerView.Adapter<ReviewHolderBase> {
        // The sixth slot holds the "more reviews" item
        @Override
        public final int getItemViewType(final int position) {
            return (position == 5) ? 2 : 1;
        }

        @Override
        public final ReviewHolderBase onCreateViewHolder(final ViewGroup parent, final int itemType) {
            final LayoutInflater lif = LayoutInflater.from(parent.getContext());
            if (itemType == 1) {
                final View view = lif.inflate(R.layout.item_review_main, parent, false);
                // Each card is 65 percent of the list's current width, so a 1000 px wide list
                // gives 650 px cards.
                final int width = parent.getWidth();
                final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.width = (int) (width * 0.65f);
                return new ReviewViewHolder(view);
            }
            final View view = lif.inflate(R.layout.item_review_more, parent, false);
            return new MoreReviewsViewHolder(view);
        }

        @Override
        public final void onBindViewHolder(final ReviewHolderBase holder, final int pos) {
            if (getItemViewType(pos) == 1) {
                final ReviewViewHolder reviewHolder = (ReviewViewHolder) holder;
                // The position indexes reviews directly, so every shown card position must have a
                // loaded review.
                reviewHolder.bind(RatingActivity.this.reviews.get(pos));
            } else {
                final MoreReviewsViewHolder moreReviewsHolder = (MoreReviewsViewHolder) holder;
                RatingActivity.this.reviews.size();
                final TextView view1 = moreReviewsHolder.countView;
                // Shows the count beyond the five cards: with 12 total objects, 7 is passed to the
                // dash_rating_more string.
                view1.setText(view1.getContext().getString(R.string.dash_rating_more, Integer.toString(RatingActivity.this.pagination.pagination.total_objects - 5)));
            }
        }

        @Override
        public final int getItemCount() {
            if (pagination != null) {
                final int count = RatingActivity.this.pagination.pagination.total_objects;
                // For example, a total of 3 gives 3 cards, while a total of 12 gives 5 cards plus
                // the more row, for 6 items.
                return (count <= 5) ? count : 6;
            }
            return 0;
        }
    }

    /**
     * Adds 16 dp to the left and bottom of every card, converted to pixels once in the
     * constructor.
     */
    public static final class RatingSpacingDecoration extends RecyclerView.ItemDecoration {

        public int spacing;

        public RatingSpacingDecoration(final Context context) {
            this.spacing = AppUtils.dpToPx(16, context);
        }

        @Override
        public final void getItemOffsets(final Rect outRect, final View view, final RecyclerView parent, final RecyclerView.State state) {
            outRect.bottom = spacing;
            outRect.left = spacing;
        }
    }

}
