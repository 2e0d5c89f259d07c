package app.api.callbacks;

import android.util.Log;

import repository.EventRepository;

import retrofit.Callback;
import retrofit.RetrofitError;

import ru.dalvetix.model.Master;

/**
 * Stores the master returned after one of its fields was updated, then passes it on. The field's
 * param key is kept for the failure log.
 */
public final class MasterFieldCallback extends HandOnCallback<Master> {
    public final String key;

    public MasterFieldCallback(Callback<Master> callback, String key) {
        super(callback);
        this.key = key;
    }

    @Override
    protected void onResult(Master master) {
        if (master != null) {
            EventRepository.saveMaster(master);
        }
    }

    @Override
    public void failure(RetrofitError error) {
        Log.e("CustomerApi", "update of " + key + " failed");
        super.failure(error);
    }
}
