package app.api.callbacks;

import android.util.Log;

import repository.EventRepository;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.Master;

/**
 * Stores the master returned after one of its fields was updated, then passes it on. The field's
 * param key is kept for the failure log.
 */
public final class MasterFieldCallback extends CustomerApi.SilentCallback<Master> {
    public final Callback<Master> callback;
    public final String key;

    public MasterFieldCallback(Callback<Master> callback, String key) {
        this.callback = callback;
        this.key = key;
    }

    @Override
    public void success(Master master, Response response) {
        super.success(master, response);
        if (master != null) {
            EventRepository.saveMaster(master);
        }
        callback.success(master, response);
    }

    @Override
    public void failure(RetrofitError error) {
        Log.e("CustomerApi", "update of " + key + " failed");
        super.failure(error);
        callback.failure(error);
    }
}
