package network;

import app.api.callbacks.HandOnCallback;
import retrofit.Callback;
import ru.dalvetix.model.marketplace.Review;

/**
 * Ends the progress of a review post, handles errors the default way and hands the outcome on.
 */
public final class PostReviewCallback extends HandOnCallback<Review> {
    public PostReviewCallback(Callback callback) {
        super(callback);
    }
}
