package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import ru.dalvetix.model.ReviewPaginationResult;

/**
 * Passes a page of master reviews on to the caller.
 */
public final class ReviewPaginationCallback extends CustomerApi.SilentCallback<ReviewPaginationResult> {
    public final Callback<ReviewPaginationResult> callback;

    public ReviewPaginationCallback(Callback<ReviewPaginationResult> callback) {
        this.callback = callback;
    }

    @Override
    public void success(ReviewPaginationResult result, Response response) {
        super.success(result, response);
        callback.success(result, response);
    }

    @Override
    public void failure(RetrofitError error) {
        super.failure(error);
        callback.failure(error);
    }
}
