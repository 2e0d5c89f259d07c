package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Passes the result of deleting a gallery photo on to the caller.
 */
public final class DeleteGalleryCallback extends CustomerApi.SilentCallback<Object> {
    public final Callback<Object> callback;

    public DeleteGalleryCallback(Callback<Object> callback) {
        this.callback = callback;
    }

    @Override
    public void success(Object result, Response response) {
        super.success(result, response);
        callback.success(result, response);
    }

    @Override
    public void failure(RetrofitError error) {
        super.failure(error);
        callback.failure(error);
    }
}
