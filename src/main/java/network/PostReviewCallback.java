package network;

import app.api.callbacks.CustomerApi;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import ru.dalvetix.model.marketplace.Review;

/**
 * Ends the progress of a review post, handles errors the default way and hands the outcome on.
 */
public final class PostReviewCallback extends CustomerApi.SilentCallback<Review> {
    private final Callback callback;

    public PostReviewCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void success(Review review, Response response) {
        super.success(review, response);
        callback.success(review, response);
    }

    @Override
    public void failure(RetrofitError error) {
        super.failure(error);
        callback.failure(error);
    }
}
