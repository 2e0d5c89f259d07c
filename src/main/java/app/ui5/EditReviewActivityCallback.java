/*
 * Retrofit callback for saving a review from EditReviewActivity. On success the screen reports
 * RESULT_OK to its caller and closes.
 */
package app.ui5;

import android.app.Activity;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.marketplace.Review;
import ru.dalvetix.screens.EditReviewActivity;

public final class EditReviewActivityCallback implements Callback<Review> {

    public final EditReviewActivity activity;

    public EditReviewActivityCallback(EditReviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void success(Review review, Response response) {
        // The result must be set before finish() so that the caller's onActivityResult receives
        // RESULT_OK.
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    /**
     * On failure the screen stays open and no result is set.
     */
    @Override
    public final void failure(RetrofitError error) {
        // Do nothing
    }
}
