package app.api.callbacks;

import retrofit.Callback;

/**
 * Passes the result of deleting a gallery photo on to the caller.
 */
public final class DeleteGalleryCallback extends HandOnCallback<Object> {
    public DeleteGalleryCallback(Callback<Object> callback) {
        super(callback);
    }
}
