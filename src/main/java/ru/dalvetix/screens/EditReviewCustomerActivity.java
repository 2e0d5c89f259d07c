/*
 * Requests the client's reviews with the session key when the screen opens and hands the answer to
 * CustomerReviewCallback, which receives this activity. The list is one ConcatAdapter with the
 * empty-state adapter followed by the review rows. Saving builds a new Review from the rating bar
 * and the text field and sends it as a PUT by ownReview's id when there is an earlier review, or
 * as a POST otherwise. Each request has its own callback, and both callbacks receive this
 * activity.
 */
package ru.dalvetix.screens;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.api.ApiProvider;
import app.api.callbacks.CustomerApi;
import app.ui5.EditReviewCustomerCallback;
import app.ui5.EditReviewCustomerResultCallback;
import keys.KeyBuilder;
import ru.dalvetix.client.R;
import ru.dalvetix.model.marketplace.Review;
import utils.AppUtils;

/**
 * The master's review of a client, whose profile id comes in PROFILE_ID_EXTRA, over the reviews
 * other masters left about that client and their average. The master's own earlier review, when
 * there is one, fills the form and is updated on saving; otherwise saving posts a new review.
 */
public class EditReviewCustomerActivity extends BaseOfflineActivity {

    public static final String PROFILE_ID_EXTRA = KeyBuilder.build(EditReviewCustomerActivity.class, new StringBuilder(), ".PROFILE_ID");

    public TextView overallRatingText;
    public RatingBar ratingBar;
    public EditText bodyInput;
    public RecyclerView listView;
    /**
     * Comes before the review adapter in the ConcatAdapter, so whatever it shows sits above the
     * reviews.
     */
    public final MasterReviewActivity.EmptyStateAdapter emptyStateAdapter = new MasterReviewActivity.EmptyStateAdapter();
    public final ReviewListAdapter reviewListAdapter = new ReviewListAdapter();
    /** The review this master wrote earlier, or null. */
    public Review ownReview;

    /** The client's reviews, one row each. */
    public static final class ReviewListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public final ArrayList<Review> items = new ArrayList<>();

        /**
         * Replaces all rows and redraws the whole list; passing an empty list clears it.
         */
        public void setItems(List<Review> reviews) {
            items.clear();
            items.addAll(reviews);
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_review, parent, false);
            // The complaint button and the master name are hidden once per inflated row, so
            // binding never has to touch them.
            view.findViewById(R.id.review_complain).setVisibility(View.GONE);
            view.findViewById(R.id.master_name).setVisibility(View.GONE);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Review review = items.get(position);
            // A review without created_at gets an empty date; the rating and body are set as they
            // are.
            View view = holder.itemView;
            ((TextView) view.findViewById(R.id.review_date)).setText(review.created_at != null ? AppUtils.formatDate(review.created_at) : "");
            ((RatingBar) view.findViewById(R.id.rating_bar)).setRating(review.rating);
            ((TextView) view.findViewById(R.id.review_text)).setText(review.body);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActionBar(getString(R.string.reviews));
        setContentView(R.layout.activity_edit_review_customer);
        overallRatingText = (TextView) findViewById(R.id.overall_rating);
        ratingBar = (RatingBar) findViewById(R.id.rating);
        bodyInput = (EditText) findViewById(com.facebook.R.id.text);
        listView = (RecyclerView) findViewById(R.id.list);
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setAdapter(new ConcatAdapter(emptyStateAdapter, reviewListAdapter));
        // The reviews are requested only here, once each time the screen is created; without the
        // extra the request goes out with profile id -1.
        ApiProvider.getApi().getCustomerReviews(getProfileId(), CustomerApi.getInstance().getSessionKey(),
                new CustomerReviewCallback(this));
    }

    public final int getProfileId() {
        // Returns -1 when the starting intent has no PROFILE_ID_EXTRA.
        return getIntent().getIntExtra(PROFILE_ID_EXTRA, -1);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.edit_review_menu, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
        } else if (menuItem.getItemId() == R.id.action_accept) {
            Review review = new Review();
            // The rating is cut down to a whole number, so 3.5 stars becomes 3.
            review.rating = (int) ratingBar.getRating();
            review.body = bodyInput.getText().toString().trim();
            // Nothing is sent when the text is blank and the rating is 0; the menu event still
            // counts as handled, so the screen stays open.
            if (TextUtils.isEmpty(review.body) && review.rating == 0) {
                return true;
            }
            String sessionKey = CustomerApi.getInstance().getSessionKey();
            // A fresh Review object is sent either way; for an update only the id is taken from
            // the earlier review.
            if (ownReview == null) {
                ApiProvider.getApi().postCustomerReview(getProfileId(), review, sessionKey, new EditReviewCustomerCallback(this));
            } else {
                ApiProvider.getApi().putCustomerReview(getProfileId(), ownReview.id, review, sessionKey,
                        new EditReviewCustomerResultCallback(this));
            }
            return true;
        }
        // Menu items other than home and accept go to the superclass.
        return super.onOptionsItemSelected(menuItem);
    }
}
