package app.api.callbacks;

import retrofit.Callback;
import ru.dalvetix.model.ReviewPaginationResult;

/**
 * Passes a page of master reviews on to the caller.
 */
public final class ReviewPaginationCallback extends HandOnCallback<ReviewPaginationResult> {
    public ReviewPaginationCallback(Callback<ReviewPaginationResult> callback) {
        super(callback);
    }
}
