/*
 * Rx action that receives the saved Review, wraps it in a ReviewExtra keyed by the review's
 * event_id, and returns it under reviewExtraKey as the activity result before finishing the
 * editor.
 */
package ru.dalvetix.screens.review;

import android.content.Intent;

import rx.functions.Action1;

import ru.dalvetix.model.marketplace.Review;

public final class ReviewSaveCallback implements Action1 {
    public final ReviewEditActivity activity;

    public ReviewSaveCallback(ReviewEditActivity reviewEditActivity) {
        this.activity = reviewEditActivity;
    }

    @Override
    public final void call(Object obj) {
        Review review = (Review) obj;
        ReviewEditActivity.ReviewExtra reviewExtra = new ReviewEditActivity.ReviewExtra(review.event_id, review);
        Intent intent = new Intent();
        intent.putExtra(ReviewEditActivity.reviewExtraKey, reviewExtra);
        // -1 is the value of Activity.RESULT_OK.
        this.activity.setResult(-1, intent);
        this.activity.finish();
    }
}
