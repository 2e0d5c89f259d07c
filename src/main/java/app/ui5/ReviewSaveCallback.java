/*
 * After a review save succeeds, sets the edit screen's result code to -1 and finishes it, handing
 * control back to its caller. A failure leaves the screen open with no action from this class.
 */
package app.ui5;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.screens.EditReviewActivity;

public final class ReviewSaveCallback implements Callback {
    public final EditReviewActivity activity;

    @Override // retrofit.Callback
    public final void failure(RetrofitError retrofitError) {
    }

    public ReviewSaveCallback(EditReviewActivity editReviewActivity) {
        this.activity = editReviewActivity;
    }

    @Override // retrofit.Callback
    public final void success(Object obj, Response response) {
        this.activity.setResult(-1);
        this.activity.finish();
    }
}
