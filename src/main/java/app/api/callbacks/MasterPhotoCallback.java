package app.api.callbacks;

import repository.EventRepository;
import retrofit.Callback;
import ru.dalvetix.model.Master;

/**
 * Stores the updated master locally, then passes it on.
 */
public final class MasterPhotoCallback extends HandOnCallback<Master> {
    public MasterPhotoCallback(Callback<Master> callback) {
        super(callback);
    }

    @Override
    protected void onResult(Master result) {
        if (result != null) {
            EventRepository.saveMaster(result);
        }
    }
}
