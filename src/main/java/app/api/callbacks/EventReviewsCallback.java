package app.api.callbacks;

import java.util.List;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import ru.dalvetix.model.marketplace.Review;

/**
 * Passes the reviews of an event on to the caller.
 */
public final class EventReviewsCallback extends CustomerApi.SilentCallback<List<Review>> {
    public final Callback<List<Review>> callback;

    public EventReviewsCallback(Callback<List<Review>> callback) {
        this.callback = callback;
    }

    @Override
    public void success(List<Review> result, Response response) {
        super.success(result, response);
        callback.success(result, response);
    }

    @Override
    public void failure(RetrofitError error) {
        super.failure(error);
        callback.failure(error);
    }
}
