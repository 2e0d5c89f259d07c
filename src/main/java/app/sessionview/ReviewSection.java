/*
 * Session-detail section showing the customer's own review of an event as a read-only rating and
 * text, with clicks leading to editing. bindEvent fetches the event's reviews once for completed,
 * rejected or canceled events and hides the block otherwise; the user's review is passed to the
 * activity through notifyReviewChanged. handleActivityResult applies edits returned by the review
 * editor.
 */
package app.sessionview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import app.api.ApiProvider;
import app.click3.DebouncedClickListener;
import app.dialogs.SalonRepository;
import app.event.sections.ClickDispatcher;
import app.ui5.BaseActivity2;

import java.util.List;

import rx.Observer;
import rx.Subscription;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.marketplace.Review;
import ru.dalvetix.screens.review.ReviewEditActivity;
import ru.dalvetix.screens.sessionview.SessionViewActivity;

public class ReviewSection extends SessionSection
{
	public RatingBar ratingBar;
	public ProgressBar progressBar;
	public ViewGroup reviewLayout;
	public ViewGroup reviewLayoutHeader;
	public TextView reviewText;
	/**
	 * Set when the review request starts; while set, later bindEvent calls do not fetch again.
	 */
	public Subscription reviewSubscription;
	
	public ReviewSection(BaseActivity2 owner)
	{
		super(owner);
	}
	
	@Override
	public void onCreate2(Bundle savedInstanceState)
	{
		super.onCreate2(savedInstanceState);
		ratingBar = (RatingBar) findView(R.id.rating_bar);
		// Indicator mode makes the bar display-only; edits go through the click listener set in
		// onReview.
		ratingBar.setIsIndicator(true);
		reviewText = (TextView) findView(R.id.session_review_text);
		reviewLayout = (ViewGroup) findView(R.id.review_layout);
		progressBar = (ProgressBar) findView(com.facebook.R.id.progress_bar);
		reviewLayoutHeader = (ViewGroup) findView(R.id.review_layout_header);
	}
	
	@Override
	public void onReview(Review review)
	{
		// A null review leaves the bar and text as they were, but the edit listeners are still
		// attached.
		if (review != null)
		{
			ratingBar.setRating(review.rating);
			reviewText.setText(review.body);
		}
		// One debounced listener serves both the edit button and the whole review layout.
		View.OnClickListener clickListener = new DebouncedClickListener(new ClickDispatcher(this, 0x1b));
		findView(R.id.edit_review).setOnClickListener(clickListener);
		reviewLayout.setOnClickListener(clickListener);
	}
	
	@Override
	public void bindEvent(final Event event)
	{
		if (event.isCompleted() || event.state == Event.EventState.rejected || event.state == Event.EventState.canceled)
		{
			// Fetches only when no review is known yet and no request has been started.
			if (getReview() == null && reviewSubscription == null)
			{
				// The hint is blanked while the progress bar shows, and restored on either
				// outcome.
				reviewText.setHint("");
				progressBar.setVisibility(View.VISIBLE);
				reviewLayoutHeader.setVisibility(View.VISIBLE);
				reviewSubscription = subscribeTo(ApiProvider.getApi().getEventReviewsCustomer(event.id, SalonRepository.INSTANCE.getSessionKey()), new Observer()
				{
					@Override
					public void onError(Throwable e)
					{
						reviewText.setHint(R.string.session_view_review_text);
						progressBar.setVisibility(View.GONE);
					}

					@Override
					public void onNext(Object result)
					{
						final List<Review> reviews = (List<Review>) result;
						reviewLayout.setVisibility(View.VISIBLE);
						reviewText.setHint(R.string.session_view_review_text);
						progressBar.setVisibility(View.GONE);
						Review myReview = null;
						for (final Review review : reviews)
						{
							// Picks the first review whose customer id equals the logged-in user's
							// id; if none matches, null is passed on.
							if (review.customer.id == GlobalData.getInstance().getUser().getId())
							{
								myReview = review;
								break;
							}
						}
						((SessionViewActivity) activity).notifyReviewChanged(myReview);
					}

					@Override
					public void onCompleted()
					{}
				});
			}
		}
		else
		{
			reviewLayout.setVisibility(View.GONE);
			reviewLayoutHeader.setVisibility(View.GONE);
		}
	}

	@Override
	public void handleActivityResult(int requestCode, int resultCode, Intent data)
	{
		// 8923 is the request code of the review editor
		if (resultCode == Activity.RESULT_OK && requestCode == 8923)
		{
			final ReviewEditActivity.ReviewExtra reviewExtra = data.getParcelableExtra(ReviewEditActivity.reviewExtraKey);
			Review review = getReview();
			// A first review is built from the editor's extras and announced to the activity; an
			// existing one is updated in place and the views are set directly.
			if (review == null)
			{
				review = new Review();
				review.id = reviewExtra.reviewId;
				review.event_id = reviewExtra.eventId;
				review.rating = reviewExtra.rating;
				review.body = reviewExtra.body;
				((SessionViewActivity) activity).notifyReviewChanged(review);
			}
			else
			{
				review.rating = reviewExtra.rating;
				review.body = reviewExtra.body;
				ratingBar.setRating(review.rating);
				reviewText.setText(review.body);
			}
		}
	}
	
}
