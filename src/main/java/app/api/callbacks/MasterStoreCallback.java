/*
 * Persists a master returned after a store request, clears the loading flag and passes the master
 * on. Failures run the base handling, then reach the wrapped callback.
 */
package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.Master;

import utils.AppUtils;

public final class MasterStoreCallback extends CustomerApi.SilentCallback {
    public final Callback callback;

    public MasterStoreCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void failure(RetrofitError retrofitError) {
        super.failure(retrofitError);
        this.callback.failure(retrofitError);
    }

    @Override
    public void success(Object obj, Response response) {
        Master master = (Master) obj;
        // Persisting comes before notifying, so the caller sees a master already written locally.
        master.persist();
        AppUtils.setLoading(false);
        this.callback.success(master, response);
    }
}
