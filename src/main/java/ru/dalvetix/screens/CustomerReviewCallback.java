/*
 * Fills the customer review screen from a loaded review list. A null or empty list shows the
 * empty-state row and an empty overall rating. Otherwise the user's own review fills the form, the
 * list is shown, and the average rating is printed with one decimal. A failure leaves the screen
 * unchanged.
 */
package ru.dalvetix.screens;

import utils.AppUtils;

import java.util.List;
import java.util.Locale;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.client.R;
import ru.dalvetix.model.marketplace.Review;

import app.handlers2.ActionDispatcher;
import app.handlers2.SalonCallbacks;

public final class CustomerReviewCallback implements Callback {
	public final EditReviewCustomerActivity activity;

	public CustomerReviewCallback(EditReviewCustomerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void failure(RetrofitError ex) {
	}

	@Override
	public final void success(Object body, Response response) {
		List<Review> items = (List<Review>) body;
		if (items == null || items.isEmpty()) {
			MasterReviewActivity.EmptyStateAdapter reviewsAdapter = activity.emptyStateAdapter;
			boolean oldEmpty = reviewsAdapter.visible;
			reviewsAdapter.visible = true;
			// Notifies an insertion only when the row was hidden, so a repeated empty result does
			// not insert it twice.
			if(!oldEmpty)
				reviewsAdapter.notifyItemInserted(0);
			activity.overallRatingText.setText(activity.getString(R.string.enter_review_overall_customer_rating, activity.getString(R.string.enter_review_empty_rating)));
			return;
		}
		activity.ownReview = AppUtils.find(items, SalonCallbacks.sessionFilter);
		if (activity.ownReview != null) {
			activity.ratingBar.setRating(activity.ownReview.rating);
			activity.bodyInput.setText(activity.ownReview.body);
		}
		// Rebuilds the options menu now that ownReview may have changed.
		this.activity.invalidateOptionsMenu();
        activity.reviewListAdapter.setItems(items);
		int sum = AppUtils.sum(items, ActionDispatcher.reviewRatingSum, 0).intValue();
		// Locale.US keeps a dot as the decimal separator; ratings 5, 4 and 4 sum to 13, and 13 / 3
		// prints as 4.3.
		String averageRating = String.format(Locale.US, "%1.1f", new Object[]{Float.valueOf(((float) sum) / ((float) items.size()))});
		activity.overallRatingText.setText(activity.getString(R.string.enter_review_overall_customer_rating, averageRating));
	}
}
