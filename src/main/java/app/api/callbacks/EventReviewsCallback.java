package app.api.callbacks;

import java.util.List;
import retrofit.Callback;
import ru.dalvetix.model.marketplace.Review;

/**
 * Passes the reviews of an event on to the caller.
 */
public final class EventReviewsCallback extends HandOnCallback<List<Review>> {
    public EventReviewsCallback(Callback<List<Review>> callback) {
        super(callback);
    }
}
