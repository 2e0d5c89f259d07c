package network;

import app.api.callbacks.HandOnCallback;
import retrofit.Callback;
import ru.dalvetix.model.marketplace.Review;

/**
 * Ends the progress of a review update, handles errors the default way and hands the outcome on.
 */
public final class PutReviewCallback extends HandOnCallback<Review> {
    public PutReviewCallback(Callback callback) {
        super(callback);
    }
}
