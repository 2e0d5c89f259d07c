package app.api.callbacks;

import java.util.ArrayList;

import repository.EventRepository;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.Photo;

/**
 * Marks the gallery photos as the master's, stores them locally, then passes them on.
 */
public final class MasterGalleryCallback extends CustomerApi.SilentCallback<ArrayList<Photo>> {
    public final Callback<ArrayList<Photo>> callback;
    public final int masterId;

    public MasterGalleryCallback(Callback<ArrayList<Photo>> callback, int masterId) {
        this.callback = callback;
        this.masterId = masterId;
    }

    @Override
    public void success(ArrayList<Photo> result, Response response) {
        super.success(result, response);
        if (result != null) {
            for (Photo photo : result) {
                photo.master_id = masterId;
            }
            EventRepository.saveAll(result);
        }
        callback.success(result, response);
    }

    @Override
    public void failure(RetrofitError error) {
        super.failure(error);
        callback.failure(error);
    }
}
