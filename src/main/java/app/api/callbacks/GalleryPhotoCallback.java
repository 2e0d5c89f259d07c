package app.api.callbacks;

import repository.EventRepository;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import ru.dalvetix.model.Photo;

/**
 * Stores the uploaded gallery photo locally, then passes it on.
 */
public final class GalleryPhotoCallback extends CustomerApi.SilentCallback<Photo> {
    public final Callback<Photo> callback;

    public GalleryPhotoCallback(Callback<Photo> callback) {
        this.callback = callback;
    }

    @Override
    public void success(Photo result, Response response) {
        super.success(result, response);
        if (result != null) {
            EventRepository.save(result);
        }
        callback.success(result, response);
    }

    @Override
    public void failure(RetrofitError error) {
        super.failure(error);
        callback.failure(error);
    }
}
