/*
 * Handles the first review page for RatingActivity by writing straight into its fields and views.
 * On success it stores the pagination, appends the reviews, and shows the master's average rating
 * and satisfaction percent. It then installs a horizontal list with a new RatingAdapter, or shows
 * the invite view when no reviews came back.
 */
package app.reviews;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.screens.InviteSender;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.client.R;
import ru.dalvetix.model.ReviewPaginationResult;

import ui.ClickDispatcher;

public final class RatingLoadCallback implements Callback<ReviewPaginationResult> {
    public final RatingActivity owner;

    public RatingLoadCallback(final RatingActivity owner) {
        this.owner = owner;
    }

    @Override
    public final void success(final ReviewPaginationResult paginationResult, final Response response) {
        // pagination must be set before the adapter is created below, because getItemCount reads
        // its total.
        owner.pagination = paginationResult;
        owner.reviews.addAll(paginationResult.reviews);
        // The shown rating comes from the master record, not from the loaded reviews, so 4.5 is
        // shown as 4.5★.
        final float ratingValue = owner.master.reviews_average_rating;
        owner.ratingValueView.setText(ratingValue + "\u2605");
        // The thresholds 4 and 2 pick one of three colours, applied to both the rating and the
        // percent value.
        if (ratingValue >= 4.0f) {
            owner.ratingValueView.setTextColor(0xff0caf60);
            owner.percentValueView.setTextColor(0xff0caf60);
        } else if (ratingValue >= 2.0f) {
            owner.ratingValueView.setTextColor(0xffffb61d);
            owner.percentValueView.setTextColor(0xffffb61d);
        } else {
            owner.ratingValueView.setTextColor(0xffff0000);
            owner.percentValueView.setTextColor(0xffff0000);
        }
        // The total count both chooses the plural form and fills in the number.
        owner.reviewsCountView.setText(owner.getResources().getQuantityString(R.plurals.reviews_plural, owner.pagination.pagination.total_objects, owner.pagination.pagination.total_objects));
        owner.reviewsCountView.setOnClickListener(new ClickDispatcher(owner, 20));
        owner.percentValueView.setText(owner.master.reviews_satisfaction_percent + "%");
        final LinearLayoutManager lm = new LinearLayoutManager(owner, LinearLayoutManager.HORIZONTAL, false);
        owner.reviewListView.setLayoutManager(lm);
        final RatingActivity.RatingAdapter adapter = owner.new RatingAdapter();
        owner.reviewListView.setAdapter(adapter);
        final RecyclerView.ItemDecoration itemDecoration = new RatingActivity.RatingSpacingDecoration(owner);
        owner.reviewListView.addItemDecoration(itemDecoration);
        // Empty is judged by the reviews received, not by total_objects.
        if (owner.reviews.size() == 0) {
            owner.emptyLayout.setVisibility(View.VISIBLE);
            owner.reviewListView.setVisibility(View.GONE);
            new InviteSender(owner).addInviteView(owner.emptyLayout);
        } else {
            owner.emptyLayout.setVisibility(View.GONE);
            owner.reviewListView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void failure(final RetrofitError retrofitError) {
    }
}
