/*
 * Loads an existing review into the edit screen: the first review returned fills the activity's
 * review field, rating bar and text, then the options menu is rebuilt. Failures are ignored.
 */
package app.ui5;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.marketplace.Review;
import ru.dalvetix.screens.EditReviewActivity;

public final class ReviewLoadCallback implements Callback {
    public final EditReviewActivity activity;

    @Override // retrofit.Callback
    public final void success(Object obj, Response response) {
        List list = (List) obj;
        // A null or empty list leaves the form untouched; only element 0 is used and any later
        // reviews are ignored.
        if (list != null && !list.isEmpty()) {
            this.activity.review = (Review) list.get(0);
            this.activity.ratingBar.setRating((float) this.activity.review.rating);
            this.activity.reviewText.setText(this.activity.review.body);
            this.activity.invalidateOptionsMenu();
        }
    }

    @Override // retrofit.Callback
    public final void failure(RetrofitError retrofitError) {
    }

    public ReviewLoadCallback(EditReviewActivity editReviewActivity) {
        this.activity = editReviewActivity;
    }
}
