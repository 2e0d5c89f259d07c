package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.Photo;

import repository.EventRepository;
import utils.AppUtils;

/**
 * Stores an uploaded photo under the current master.
 */
public final class PhotoUploadCallback extends ApiCallback2 {
    private final Callback callback;

    public PhotoUploadCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void success(Object o, Response response) {
        Photo photo = (Photo) o;
        AppUtils.setLoading(false);
        Master master = GlobalData.getInstance().getMaster();
        // Without a current master, the photo keeps the master_id it arrived with.
        if (master != null) {
            photo.master_id = master.id;
        }
        EventRepository.save(photo);
        callback.success(photo, response);
    }

    @Override
    public void failure(RetrofitError error) {
        super.failure(error);
        callback.failure(error);
    }
}
