/*
 * Persists a master returned after a save and passes it to the wrapped callback. Failures run the
 * base handling first and are then forwarded.
 */
package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.Master;

import utils.AppUtils;

public final class MasterSaveCallback2 extends CustomerApi.SilentCallback {
    public final Callback callback;

    public MasterSaveCallback2(Callback callback) {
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
        // persist runs before the loading flag is cleared and before the caller is notified.
        master.persist();
        AppUtils.setLoading(false);
        this.callback.success(master, response);
    }
}
