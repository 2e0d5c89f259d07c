package app.api.callbacks;

import repository.EventRepository;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import ru.dalvetix.model.Master;

/**
 * Stores the updated master locally, then passes it on.
 */
public final class MasterPhotoCallback extends CustomerApi.SilentCallback<Master> {
    public final Callback<Master> callback;

    public MasterPhotoCallback(Callback<Master> callback) {
        this.callback = callback;
    }

    @Override
    public void success(Master result, Response response) {
        super.success(result, response);
        if (result != null) {
            EventRepository.saveMaster(result);
        }
        callback.success(result, response);
    }

    @Override
    public void failure(RetrofitError error) {
        super.failure(error);
        callback.failure(error);
    }
}
