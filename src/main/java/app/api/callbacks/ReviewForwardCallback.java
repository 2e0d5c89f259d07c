/*
 * Passes a Review response straight to the wrapped callback without storing it or clearing
 * loading. Errors are handed to the RequestCallback base handler, then forwarded to the wrapped
 * callback.
 */
package app.api.callbacks;

import app.host.RequestCallback;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.marketplace.Review;

public final class ReviewForwardCallback extends RequestCallback {
    public final Callback callback;

    public ReviewForwardCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void failure(RetrofitError error) {
        super.failure(error);
        callback.failure(error);
    }

    @Override
    public void success(Object o, Response response) {
        Review review = (Review) o;
        callback.success(review, response);
    }
}
