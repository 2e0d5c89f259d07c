package app.api.callbacks;

import retrofit.Callback;
import ru.dalvetix.model.Photo;

/**
 * Stores the uploaded gallery photo locally, then passes it on.
 */
public final class GalleryPhotoCallback extends StoringCallback<Photo> {
    public GalleryPhotoCallback(Callback<Photo> callback) {
        super(callback, true);
    }
}
