package app.api.callbacks;

import java.util.ArrayList;

import repository.EventRepository;

import retrofit.Callback;

import ru.dalvetix.model.Photo;

/**
 * Marks the gallery photos as the master's, stores them locally, then passes them on.
 */
public final class MasterGalleryCallback extends HandOnCallback<ArrayList<Photo>> {
    public final int masterId;

    public MasterGalleryCallback(Callback<ArrayList<Photo>> callback, int masterId) {
        super(callback);
        this.masterId = masterId;
    }

    @Override
    protected void onResult(ArrayList<Photo> result) {
        if (result != null) {
            for (Photo photo : result) {
                photo.master_id = masterId;
            }
            EventRepository.saveAll(result);
        }
    }
}
