/*
 * Forwards a Master from the server to the wrapped Callback without storing it, switching progress
 * visibility off first. Errors pass through the inherited SilentCallback handling before being
 * forwarded.
 */
package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.Master;
import utils.AppUtils;

public final class MasterCallback2 extends CustomerApi.SilentCallback<Master> {
    public final Callback callback;

    public MasterCallback2(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void failure(RetrofitError error) {
        super.failure(error);
        callback.failure(error);
    }

    @Override
    public void success(Master master, Response response) {
        AppUtils.setProgressVisible(false);
        callback.success(master, response);
    }
}
