/*
 * Retrofit callback for saving a customer review. On success EditReviewCustomerActivity returns
 * RESULT_OK and closes.
 */
package app.ui5;

import android.app.Activity;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.marketplace.Review;
import ru.dalvetix.screens.EditReviewCustomerActivity;

public final class EditReviewCustomerCallback implements Callback<Review> {

    public final EditReviewCustomerActivity activity;

    public EditReviewCustomerCallback(EditReviewCustomerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void success(Review review, Response response) {
        // The result is set first so that it is delivered when finish() runs.
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    /**
     * A failed request leaves the activity open with its result unchanged.
     */
    @Override
    public final void failure(RetrofitError error) {
        // Do nothing
    }
}
